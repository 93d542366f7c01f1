/*
 * Drives CXWSDK.login on a game activity and checks three things: what the shared LoginResults
 * listener records, what SPStaticUtils saves, and which dialog is showing. Each test calls
 * start(), which opens the session and starts the login. The listener adds one entry per callback,
 * so waitForResults(n) waits for the nth outcome. Where a network failure is tested, SdkServer is
 * stopped inside try/finally so it is running again for the later steps and tests.
 */
package com.example.cxwrysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cxwrysdk.R;
import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.activity.CertificationActivity;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.view.FastRegisterDialog;
import com.example.cxwrysdk.view.LoginDialog;
import com.example.cxwrysdk.view.PhoneRegisterDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.sdkserver.SdkServer;

/** CXWSDK.login through LoginUtil's dialogs, the saved account and switch user. */
public class LoginTest extends UiTestBase {
    /**
     * One listener per test instance. Results aliases its list, so entries are read in the order
     * the callbacks arrive.
     */
    private final LoginResults listener = new LoginResults();
    private final List<String> results = listener.results;

    /**
     * Opens a game activity, starts the session on it and begins the login. The outcome reaches
     * the listener asynchronously, so callers wait with waitForResults.
     */
    private Activity start() {
        Activity a = game();
        initSession(a);
        CXWSDK.login(a, listener);
        return a;
    }

    /**
     * The wait counts entries and ignores their content, so the counts are cumulative. A second
     * login waits for 2, not 1.
     */
    private void waitForResults(int n) {
        waitFor(() -> results.size() >= n);
    }

    @Test
    public void fastRegisterThenAutoLoginOnNextStart() {
        // With no saved account, login opens FastRegisterDialog, which holds a generated account
        // name beginning with AppConfig.agnet.
        Activity a = start();
        Dialog fast = latestDialog();
        assertTrue(fast instanceof FastRegisterDialog && fast.isShowing());
        String account = ((TextView) fast.findViewById(R.id.cxw_register_phone_number)).getText().toString();
        assertTrue(account.startsWith(AppConfig.agnet));
        click(fast, R.id.cxw_register_but);
        // The first click without the agreement box only raises a toast, so no result is recorded
        // and the later waitForResults(1) sees the registration itself.
        assertEquals("请阅读并同意用户隐私协议政策!", ShadowToast.getTextOfLatestToast());
        ((CheckBox) fast.findViewById(R.id.cxw_register_ystk_but)).setChecked(true);
        click(fast, R.id.cxw_register_but);
        waitForResults(1);
        // Element 0 of the server's account record is the uid the listener must report, for
        // example "success:" followed by that uid.
        String uid = SdkServer.account(account)[0];
        assertEquals("success:" + uid, results.get(0));
        assertEquals(account, SPStaticUtils.getString("Account"));
        waitFor(() -> !fast.isShowing());
        // the real-name check follows the login
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(CertificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // next start: the saved account logs in with no dialog
        AppConfig.uid = "";
        // AppConfig.uid was cleared above, so the assertion on it proves the second start set it
        // again from the saved account.
        Activity next = start();
        waitForResults(2);
        assertEquals("success:" + uid, results.get(1));
        assertEquals(uid, AppConfig.uid);
        // The latest dialog is still the old one, which shows that the saved-account login opened
        // no new dialog.
        assertTrue(latestDialog() == fast);
    }

    @Test
    public void switchUserOpensLoginDialogAndWrongPasswordIsShown() {
        // A saved account and password plus the switchUser flag make login show LoginDialog
        // prefilled with the account, instead of logging in silently.
        String uid = SdkServer.createAccount("player01", "right01");
        SPStaticUtils.put("Account", "player01");
        SPStaticUtils.put("Password", "right01");
        CXWSDK.switchUser();
        start();
        Dialog login = latestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
        assertEquals("player01", ((TextView) login.findViewById(R.id.cxw_login_account)).getText().toString());
        // An empty password is refused locally with a toast and no listener call, so the next
        // waitForResults(1) counts the wrong-password attempt.
        type(login.getWindow().getDecorView(), R.id.cxw_login_password, "");
        click(login, R.id.cxw_login_but);
        assertEquals("密码不为空!", ShadowToast.getTextOfLatestToast());
        type(login.getWindow().getDecorView(), R.id.cxw_login_password, "wrong");
        click(login, R.id.cxw_login_but);
        waitForResults(1);
        // A wrong password is reported as "fail:" with an empty uid; the dialog stays open and
        // AppConfig.uid stays empty.
        assertEquals("fail:", results.get(0));
        waitForToast("账号或密码错误");
        assertTrue(login.isShowing());
        assertEquals("", AppConfig.uid);

        type(login.getWindow().getDecorView(), R.id.cxw_login_password, "right01");
        // With the server stopped, even the right password fails and gives the second "fail:". The
        // finally block restarts the server so the retry and later tests can reach it.
        SdkServer.stop();
        try {
            click(login, R.id.cxw_login_but);
            waitForResults(2);
        } finally {
            SdkServer.start();
        }
        assertEquals("fail:", results.get(1));
        assertTrue(login.isShowing());

        // The same password retried against the restarted server gives the third result, a
        // success, and the dialog then closes.
        click(login, R.id.cxw_login_but);
        waitForResults(3);
        assertEquals("success:" + uid, results.get(2));
        waitFor(() -> !login.isShowing());
        // A successful login clears the SwitchUser flag, so the next start logs in silently again.
        assertFalse(SPStaticUtils.getBoolean("SwitchUser"));
        // the requests are logged without their values
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("right01")));
    }

    @Test
    public void phoneRegisterWithSmsCode() {
        start();
        Dialog fast = latestDialog();
        // Choosing phone registration replaces the fast dialog, which must no longer be showing.
        click(fast, R.id.cxw_register_phone);
        Dialog phone = latestDialog();
        assertTrue(phone instanceof PhoneRegisterDialog && phone.isShowing());
        assertFalse(fast.isShowing());
        TextView getCode = phone.findViewById(R.id.cxw_phone_get_code);
        // Submitting with no phone number only raises a toast; no request is made.
        click(phone, R.id.cxw_phone_but);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(phone.getWindow().getDecorView(), R.id.cxw_phone_number, "13800138000");
        getCode.performClick();
        waitForToast("验证码已发送");
        // After the code is sent, the get-code button becomes disabled; the test waits for that
        // before reading the code the server issued.
        waitFor(() -> !getCode.isEnabled());
        String code = SdkServer.lastSmsCode("13800138000");
        type(phone.getWindow().getDecorView(), R.id.cxw_phone_password, "pass138");
        // Prefixing "x" makes the code wrong, so the server must create no account for the number.
        type(phone.getWindow().getDecorView(), R.id.cxw_phone_code, "x" + code);
        click(phone, R.id.cxw_phone_but);
        waitForToast("验证码错误");
        assertNull(SdkServer.account("13800138000"));
        type(phone.getWindow().getDecorView(), R.id.cxw_phone_code, code);
        click(phone, R.id.cxw_phone_but);
        waitForResults(1);
        // The right code registers the number, reports its new uid and saves the number as the
        // account.
        assertEquals("success:" + SdkServer.account("13800138000")[0], results.get(0));
        assertEquals("13800138000", SPStaticUtils.getString("Account"));
        waitFor(() -> !phone.isShowing());
    }
}
