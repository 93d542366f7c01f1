package com.example.cxwrysdk.sdk;

import static com.example.cxwrysdk.http.ServerTestSupport.await;
import static com.example.cxwrysdk.http.ServerTestSupport.call;
import static com.example.cxwrysdk.http.ServerTestSupport.loginNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.CertificationMsg;
import com.example.cxwrysdk.model.PayConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.sdkserver.SdkServer;

/** Session requests after login: role report, ad report, coupon check, and logout ending the session. */
@RunWith(RobolectricTestRunner.class)
public class LoginoutTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void roleAdAndCouponReportsThenLogoutEndsSession() {
        String uid = loginNewAccount("lo" + System.nanoTime());
        CXWSDK.setExtData(ctx, "1", "r7", "Hero", "5", "s2", "Server 2", "0", "", "", "", "");
        CXWSDK.uploadVideoAd(ctx);
        await(() -> SdkServer.roles().contains(uid + "|s2|r7|Hero|5") && SdkServer.adReports().contains(uid) ? true : null);

        CertificationMsg none = call(r -> WZSDK.get().checkTicket2(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, r));
        assertFalse(none.isResult());
        SdkServer.addCoupon(uid, "满6减1", 6, 1);
        CertificationMsg one = call(r -> WZSDK.get().checkTicket2(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, r));
        assertTrue(one.isResult());

        Message[] out = new Message[1];
        Loginout.ExitLoginout(ctx, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message m) {
                out[0] = Message.obtain(m);
            }
        });
        assertEquals(11, await(() -> out[0]).what);
        PayConfig after = call(r -> WZSDK.get().startGetPay(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, r));
        assertFalse(after.isResult());
        assertEquals("请先登录", after.getMsg());
    }
}
