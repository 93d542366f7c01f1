package com.example.cxwrysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.common.ApiListenerInfo;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.view.FastRegisterDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;

import stubs.sdkserver.SdkServer;

/** C4: one-click login through the number-auth stand-in and the SDK server's mobile login. */
public class OneLoginTest extends UiTestBase {
    private static final String PHONE = "13900139000";
    private static final ApiListenerInfo NONE = new ApiListenerInfo() {
        public void onSuccess(Object command) {
        }

        public void onError(int errorMessage) {
        }
    };

    @Before
    public void freshOneLogin() throws Exception {
        Field f = CXWSDK.class.getDeclaredField("oneLogin");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void oneClickLoginLogsInWithTheNumberToken() {
        ShadowTelephonyManager tm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setLine1Number(PHONE);
        Activity a = game();
        initSession(a);
        CXWSDK.oneClickLogin(a, NONE);
        waitFor(() -> latestDialog() != null && latestDialog().getClass() == Dialog.class && latestDialog().isShowing());
        Dialog page = latestDialog();
        ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        // the login thread saves the account last: wait for it, so it cannot land in the next test
        waitFor(() -> PHONE.equals(SPStaticUtils.getString("Account")));
        assertEquals(SdkServer.account(PHONE)[0], AppConfig.uid);
        assertFalse(page.isShowing());
    }

    @Test
    public void noSimNumberFallsBackToTheLoginDialog() {
        Activity a = game();
        initSession(a);
        CXWSDK.oneClickLogin(a, NONE);
        waitFor(() -> latestDialog() instanceof FastRegisterDialog && latestDialog().isShowing());
    }
}
