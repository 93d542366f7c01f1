/*
 * Tests CXWSDK.oneClickLogin. authPage makes the telephony shadow report a ready SIM with the
 * PHONE number and waits for the plain Dialog used as the auth page; tapLogin presses its login
 * view. The tests cover a success, a server failure that falls back to the register dialog, and a
 * missing SIM number that goes straight to that dialog. freshOneLogin clears the SDK's static
 * oneLogin field before each test so no state carries over.
 */
package com.example.cxwrysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cxwrysdk.R;
import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.activity.CertificationActivity;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.view.FastRegisterDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubs.sdkserver.SdkServer;

/** One-click login through the number-auth stand-in and the SDK server's mobile login. */
public class OneLoginTest extends UiTestBase {
    private static final String PHONE = "13900139000";
    private final LoginResults listener = new LoginResults();
    private final List<String> results = listener.results;

    /** The caller's listener hears the result, then the real-name check starts CertificationActivity. */
    private void waitForLoginAndRealNameCheck(Activity a) {
        // Expects exactly one result, "success:" plus the uid the login stored in AppConfig,
        // followed by CertificationActivity being started.
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("success:" + AppConfig.uid), results);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(CertificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Before
    public void freshOneLogin() throws Exception {
        // The static field is set to null through reflection so each test builds its one-click
        // login object anew.
        Field f = CXWSDK.class.getDeclaredField("oneLogin");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the one-click login with a SIM number; the auth page it shows. */
    private Dialog authPage(Activity a) {
        ShadowTelephonyManager tm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        // A ready SIM with a line-1 number is what lets the one-click path show its auth page;
        // noSimNumberFallsBackToTheLoginDialog sets neither.
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setLine1Number(PHONE);
        initSession(a);
        CXWSDK.oneClickLogin(a, listener);
        // The exact-class check skips Dialog subclasses such as FastRegisterDialog, so only the
        // auth page ends the wait.
        waitFor(() -> latestDialog() != null && latestDialog().getClass() == Dialog.class && latestDialog().isShowing());
        return latestDialog();
    }

    /**
     * Clicks the third child of the content root's first child, which is the login view of the
     * page's layout; a change in child order breaks this.
     */
    private static void tapLogin(Dialog page) {
        ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void oneClickLoginLogsInWithTheNumberToken() {
        Activity a = game();
        Dialog page = authPage(a);
        tapLogin(page);
        waitForLoginAndRealNameCheck(a);
        assertEquals(SdkServer.account(PHONE)[0], AppConfig.uid);
        assertEquals(PHONE, SPStaticUtils.getString("Account"));
        assertFalse(page.isShowing());
    }

    @Test
    public void failedNumberLoginFallsBackToTheLoginDialog() {
        Activity a = game();
        Dialog page = authPage(a);
        // Stopping the server makes the number-token login fail. The finally block restarts the
        // server even if the wait fails.
        SdkServer.stop();
        try {
            tapLogin(page);
            waitFor(() -> !results.isEmpty());
        } finally {
            SdkServer.start();
        }
        // The failure is reported as "fail:" with no uid, then the register dialog opens with the
        // network-error toast.
        assertEquals(List.of("fail:"), results);
        waitFor(() -> latestDialog() instanceof FastRegisterDialog && latestDialog().isShowing());
        assertEquals("网络连接失败，请检查您的网络连接!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noSimNumberFallsBackToTheLoginDialog() {
        Activity a = game();
        // No SIM number is set in this test, so oneClickLogin opens FastRegisterDialog, and
        // registering there still ends in the real-name check.
        initSession(a);
        CXWSDK.oneClickLogin(a, listener);
        waitFor(() -> latestDialog() instanceof FastRegisterDialog && latestDialog().isShowing());
        Dialog fast = latestDialog();
        ((CheckBox) fast.findViewById(R.id.cxw_register_ystk_but)).setChecked(true);
        click(fast, R.id.cxw_register_but);
        waitForLoginAndRealNameCheck(a);
    }
}
