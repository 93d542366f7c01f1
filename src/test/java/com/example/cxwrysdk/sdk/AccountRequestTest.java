package com.example.cxwrysdk.sdk;

import static com.example.cxwrysdk.http.ServerTestSupport.call;
import static com.example.cxwrysdk.http.ServerTestSupport.newSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.model.Msg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.sdkserver.SdkServer;

/** Register, login and password reset requests as the login dialogs and screens send them. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final WZSDK sdk = WZSDK.get();

    @Before
    public void session() {
        newSession();
    }

    private Msg sms(String phone, String type) {
        return call(r -> sdk.startRequestSMS(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, phone, type, r));
    }

    private LoginMessage register(String u, String p, String code, String visitor) {
        return call(r -> sdk.startRegister(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, u, p, code, visitor, r));
    }

    private LoginMessage login(String u, String p) {
        return call(r -> sdk.startLogon(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, u, p, r));
    }

    @Test
    public void phoneRegisterNeedsSmsCodeAndResetSendsNewPassword() {
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        assertTrue(sms(phone, "1").getResult());
        assertFalse(register(phone, "secret1", "000000x", "").getResult());
        LoginMessage reg = register(phone, "secret1", SdkServer.lastSmsCode(phone), "");
        assertTrue(reg.getMsg(), reg.getResult());
        assertFalse(sms(phone, "1").getResult());

        LoginMessage in = login(phone, "secret1");
        assertTrue(in.getResult());
        assertEquals(reg.getUid(), in.getUid());
        assertTrue(SdkServer.checkGameToken(in.getUid(), in.getGametoken()));
        assertFalse(login(phone, "wrong").getResult());

        assertTrue(sms(phone, "3").getResult());
        Msg reset = call(r -> sdk.startResetPwd(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, phone, SdkServer.lastSmsCode(phone), r));
        assertTrue(reset.getMsg(), reset.getResult());
        String newPwd = SdkServer.lastSmsText(phone).replace("您的新密码是", "");
        assertFalse(login(phone, "secret1").getResult());
        assertTrue(login(phone, newPwd).getResult());
    }

    @Test
    public void guestRegisterAndOneClickLoginGiveUsableAccounts() {
        LoginMessage guest = register("", "", "", "1");
        assertTrue(guest.getResult());
        assertNotEquals("", guest.getPwd());
        assertEquals(guest.getUid(), login(guest.getUname(), guest.getPwd()).getUid());

        String token = "gw-13700000001-" + System.nanoTime();
        LoginMessage one = call(r -> sdk.startLogon(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, token, r));
        assertTrue(one.getResult());
        assertEquals("13700000001", one.getUname());
        LoginMessage again = call(r -> sdk.startLogon(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, token, r));
        assertFalse(again.getResult());
    }
}
