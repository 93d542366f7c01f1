/*
 * Checks the ticket check that the float ball uses against the stub server's coupons. A newly
 * logged-in account with no coupons gets a false result. After the server grants it one coupon,
 * the same call returns true.
 */
package com.example.cxwrysdk.sdk;

import static com.example.cxwrysdk.http.ServerTestSupport.call;
import static com.example.cxwrysdk.http.ServerTestSupport.loginNewAccount;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.CertificationMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.sdkserver.SdkServer;

/** The float ball's coupon check: true only while the user holds a coupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponCheckTest {

    @Test
    public void couponCheckFollowsTheUsersCoupons() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The nanoTime suffix makes the name unique, so the account is new and starts with no
        // coupons.
        String uid = loginNewAccount("cc" + System.nanoTime());
        // No uid is passed in; the call relies on the session and uid that loginNewAccount left in
        // AppConfig.
        CertificationMsg none = call(r -> WZSDK.get().checkTicket2(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, r));
        assertFalse(none.isResult());
        // One coupon is enough to turn the result true; the coupon's name and its two amounts are
        // not checked.
        SdkServer.addCoupon(uid, "满6减1", 6, 1);
        CertificationMsg one = call(r -> WZSDK.get().checkTicket2(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, r));
        assertTrue(one.isResult());
    }
}
