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

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.CheckOrder;
import com.example.cxwrysdk.model.PayConfig;
import com.example.cxwrysdk.model.PayMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.sdkserver.SdkServer;

/** The pay screen's requests: pay config, order by pay page or platform coins, order check. */
@RunWith(RobolectricTestRunner.class)
public class PayRequestTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Message> msgs = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message m) {
            msgs.add(Message.obtain(m));
        }
    };

    private Message request(String uid, String payTarget, String payChar, String coupon, boolean init) {
        msgs.clear();
        PayRequest.get().handleData(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, "game-1", uid, "12", payTarget, payChar,
                "s1", "ext", "gem", "", "role", "3", "", "r1", "", handler, coupon);
        if (init) PayRequest.get().initRequest(null);
        else PayRequest.get().CenterToPayRequest(null);
        return await(() -> msgs.isEmpty() ? null : msgs.get(0));
    }

    private boolean paid(String billno) {
        CheckOrder c = call(r -> WZSDK.get().getOrderState(ctx, AppConfig.appKey, billno, r));
        return c.isResult();
    }

    @Test
    public void webPayOrderStaysUnpaidUntilMarkedAndUsesCoupon() {
        String uid = loginNewAccount("pay" + System.nanoTime());
        String coupon = SdkServer.addCoupon(uid, "满10减2", 10, 2);
        Message config = request(uid, "1", "", "", true);
        assertEquals(6, config.what);
        PayConfig pc = (PayConfig) config.obj;
        assertEquals(3, pc.getPaylist().size());
        assertEquals(coupon, pc.getCouponBean().get(0).getId());

        Message order = request(uid, "5", "alipay", coupon, false);
        assertEquals(8, order.what);
        PayMsg pm = (PayMsg) order.obj;
        assertTrue(pm.getPayUrl().contains(pm.getBillno()));
        assertEquals("12", pm.getMoney());
        assertFalse(paid(pm.getBillno()));
        SdkServer.markPaid(pm.getBillno());
        assertTrue(paid(pm.getBillno()));
        assertEquals(null, ((PayConfig) request(uid, "1", "", "", true).obj).getCouponBean());
    }

    @Test
    public void platformCoinPayNeedsBalance() {
        String uid = loginNewAccount("coin" + System.nanoTime());
        Message poor = request(uid, "2", "platform", "", false);
        assertEquals(9, poor.what);
        assertEquals("平台币余额不足", poor.obj);
        SdkServer.setCoins(uid, 200);
        Message rich = request(uid, "2", "platform", "", false);
        assertEquals(18, rich.what);
        assertEquals(200 - 12 * SdkServer.RATE, SdkServer.coins(uid));
        assertTrue(paid(SdkServer.lastBillno()));
    }
}
