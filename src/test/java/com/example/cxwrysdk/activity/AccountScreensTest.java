/*
 * Drives the login, register and reset-password activities in Robolectric against SdkServer,
 * checking toasts, finished screens and the accounts the server stores. open gets a session on a
 * bare game activity and sets CXWSDK.mContext before it builds the screen. Input checks run
 * synchronously inside click handlers, so their toasts are asserted at once, while server replies
 * arrive on other threads and need waitFor.
 */
package com.example.cxwrysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cxwrysdk.R;
import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.common.ApiListenerInfo;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.LoginMessageinfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.sdkserver.SdkServer;

/** The login, register and reset-password screens a host may start. */
public class AccountScreensTest extends UiTestBase {

    private static <T extends Activity> T open(Class<T> screen) {
        Activity g = game();
        initSession(g);
        CXWSDK.mContext = g;
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        // Forwards to the base class's View overload with the decor view, which holds the content
        // layout.
        type(a.getWindow().getDecorView(), id, text);
    }

    @Test
    public void loginScreenLogsInOffersSavedAccountsAndGuestPlay() {
        List<String> results = new ArrayList<>();
        // Records each login success as result:uid, so the list shows how many logins reported
        // success and for which accounts.
        CXWSDK.apiListenerInfo = new ApiListenerInfo() {
            public void onSuccess(Object data) {
                results.add(((LoginMessageinfo) data).getResult() + ":" + ((LoginMessageinfo) data).getUid());
            }

            public void onError(int code) {
            }
        };
        String uid = SdkServer.createAccount("screen01", "pw01");
        CXWLoginActivity l = open(CXWLoginActivity.class);
        tap(l, R.id.cxw_login);
        // Checked before any request is sent: with no account typed, the click only shows a toast.
        assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
        type(l, R.id.cxw_edit_user, "screen01");
        type(l, R.id.cxw_edit_pwd, "pw01");
        tap(l, R.id.cxw_login);
        // With the account and password typed but the privacy box unchecked, the click gives the
        // agreement toast. Only the third click sends the login.
        assertEquals("请阅读并同意用户隐私协议政策!", ShadowToast.getTextOfLatestToast());
        ((CheckBox) l.findViewById(R.id.cxw_ysxy_button)).setChecked(true);
        tap(l, R.id.cxw_login);
        waitFor(l::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Exactly one success, for the uid that SdkServer created.
        assertEquals(List.of("success:" + uid), results);

        // opened again: the saved account is filled in and listed
        CXWLoginActivity again = Robolectric.buildActivity(CXWLoginActivity.class).setup().get();
        // A new screen fills in the account saved by the successful login.
        assertEquals("screen01", ((TextView) again.findViewById(R.id.cxw_edit_user)).getText().toString());
        tap(again, R.id.userlist);
        waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.poplist);
        // One saved account gives one row in the dropdown.
        assertEquals(1, list.getCount());

        TextView privacy = again.findViewById(R.id.cxw_ysxy_text);
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);
        WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("http://sdk.example/Public/assets/yinsixieyi.html", shadowOf(page).getLastLoadedUrl());

        tap(again, R.id.cxw_directly);
        waitFor(again::isFinishing);
        // Guest play creates an account on the server. Its uid, the first element of
        // SdkServer.account, must be the second success recorded.
        assertTrue(AppConfig.userName.startsWith("yk"));
        assertEquals("success:" + SdkServer.account(AppConfig.userName)[0], results.get(1));
    }

    @Test
    public void registerScreenRegistersByPhoneCodeAndByAccount() {
        CXWRegisterActivity r = open(CXWRegisterActivity.class);
        // With no phone number, the click only shows a toast, before any code is requested.
        tap(r, R.id.cxw_phoneregister);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(r, R.id.cxw_edit_iphone, "13700137000");
        tap(r, R.id.cxw_codebt);
        waitForToast("验证码已发送");
        // The code SdkServer recorded for this number is typed back, as a user would copy it from
        // the SMS.
        type(r, R.id.cxw_edit_cord, SdkServer.lastSmsCode("13700137000"));
        type(r, R.id.cxw_edit_password2, "phonepw");
        tap(r, R.id.cxw_phoneregister);
        waitFor(r::isFinishing);
        // The second element of SdkServer.account is the stored password. tempMap and isFirst show
        // that the screen recorded a first-time registration.
        assertEquals("phonepw", SdkServer.account("13700137000")[1]);
        assertEquals("13700137000", AppConfig.tempMap.get("user"));
        assertTrue(AppConfig.isFirst);

        CXWRegisterActivity r2 = Robolectric.buildActivity(CXWRegisterActivity.class).setup().get();
        tap(r2, R.id.cxw_userregistertv);
        // Tapping the account tab swaps the visible layouts: the phone form is hidden and the
        // account form is shown.
        assertEquals(View.GONE, r2.findViewById(R.id.cxw_phoneregisterl).getVisibility());
        assertEquals(View.VISIBLE, r2.findViewById(R.id.cxw_userregisterl).getVisibility());
        tap(r2, R.id.cxw_userregisterbt);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(r2, R.id.cxw_edit_user, "newuser01");
        type(r2, R.id.cxw_edit_password, "userpw01");
        tap(r2, R.id.cxw_userregisterbt);
        waitFor(r2::isFinishing);
        assertEquals("userpw01", SdkServer.account("newuser01")[1]);
        assertEquals("userpw01", AppConfig.tempMap.get("password"));
    }

    @Test
    public void resetPasswordScreenSendsANewPasswordForTheCode() {
        SdkServer.createAccount("13900139000", "old01");
        CXWForgetpasswordActivity f = open(CXWForgetpasswordActivity.class);
        tap(f, R.id.cxw_changepassword);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(f, R.id.cxw_edit_changeiphone, "13900139000");
        tap(f, R.id.cxw_changecodebt);
        waitForToast("验证码已发送");
        // The code was requested but not typed, so the reset click stops at the code check.
        tap(f, R.id.cxw_changepassword);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(f, R.id.cxw_edit_changecord, SdkServer.lastSmsCode("13900139000"));
        tap(f, R.id.cxw_changepassword);
        waitFor(f::isFinishing);
        assertEquals("新密码已通过短信发送到您的手机", ShadowToast.getTextOfLatestToast());
        String pwd = SdkServer.account("13900139000")[1];
        // The server replaced the password and sent the new one by SMS, so the expected text is
        // built from the stored password.
        assertNotEquals("old01", pwd);
        assertEquals("您的新密码是" + pwd, SdkServer.lastSmsText("13900139000"));
    }
}
