/*
 * Covers the payment flow against SdkServer: the pay config shown on CXWPaymentActivity, coupon
 * choice, platform-coin payment, and web payment with its delayed order check. payIntent calls
 * CXWSDK.payment on the game activity the test set and takes the intent it started. payScreen
 * builds the screen from that intent and waits until the grid holds three items. The listener
 * appends to pays, so one test can check the order of several outcomes.
 */
package com.example.cxwrysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cxwrysdk.R;
import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.common.PayListener;
import com.example.cxwrysdk.model.PaymentInfo;
import com.example.cxwrysdk.utils.JsCallBack;
import com.example.cxwrysdk.utils.JsInterface;
import com.example.cxwrysdk.view.ResultDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.sdkserver.SdkServer;

/** CXWSDK.payment -> CXWPaymentActivity -> platform coins or CXWpayWebActivity and its order check. */
public class PaymentTest extends UiTestBase {
    private final List<String> pays = new ArrayList<>();
    private Activity game;
    private String uid;

    private CXWPaymentActivity pay(String amount) {
        return payScreen(payIntent(amount));
    }

    private Intent payIntent(String amount) {
        CXWSDK.payment(game, info(amount), new PayListener() {
            public void onSuccess() {
                pays.add("success");
            }

            public void onFail() {
                pays.add("fail");
            }
        });
        // Taken from the game activity's started list, so game must be set by the test first.
        return shadowOf(game).getNextStartedActivity();
    }

    private static CXWPaymentActivity payScreen(Intent intent) {
        CXWPaymentActivity p = Robolectric.buildActivity(CXWPaymentActivity.class, intent).setup().get();
        waitFor(() -> ((GridView) p.findViewById(R.id.cxw_cardgrid)).getCount() == 3);
        return p;
    }

    private static PaymentInfo info(String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setAmount(amount);
        info.setBillno("game-order-1");
        info.setExtrainfo("ext");
        info.setSubject("60 gems");
        info.setIstest("");
        info.setRoleid("r1");
        info.setRolename("hero");
        info.setRolelevel("3");
        info.setServerid("s1");
        info.setUid("");
        return info;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void choose(CXWPaymentActivity p, int position) {
        GridView grid = p.findViewById(R.id.cxw_cardgrid);
        // Positions as these tests use them: 0 starts web payment and 2 pays with platform coins.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void payConfigCouponAndPlatformCoins() {
        game = game();
        uid = loginAs(game, "payer01");
        SdkServer.addCoupon(uid, "满10减2", 10, 2);
        SdkServer.addCoupon(uid, "满5减1", 5, 1);
        SdkServer.setCoins(uid, 100);
        CXWPaymentActivity p = pay("6");
        // The shown amount is the yuan amount times SdkServer.RATE. The coin balance, username and
        // support number come from the server.
        assertEquals("" + SdkServer.RATE * 6, text(p, R.id.cxw_moneytv));
        assertEquals("100", text(p, R.id.cxw_pingtaitv));
        assertEquals("payer01", text(p, R.id.cxw_usernametv));
        assertEquals("800012345", text(p, R.id.cxw_qqtv));
        // only the 5-yuan coupon qualifies for 6 yuan, and is chosen
        assertEquals("满5减1", text(p, R.id.cxw_coupon));
        p.findViewById(R.id.cxw_coupon).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup lists only the qualifying coupon.
        assertEquals(1, ((ListView) popup.getContentView().findViewById(R.id.list_view)).getCount());

        choose(p, 2); // platform coins: (6 - 1) yuan at the rate
        waitFor(() -> latestDialog() instanceof ResultDialog);
        Dialog result = latestDialog();
        assertEquals("支付成功", ((TextView) result.findViewById(R.id.cxw_result_msg)).getText().toString());
        // The chosen coupon cuts 6 yuan to 5, so 5 * RATE coins leave the balance.
        assertEquals(100 - 5 * SdkServer.RATE, SdkServer.coins(uid));
        click(result, R.id.cxw_result_close);
        assertFalse(result.isShowing());
        // Closing the result dialog also finishes the pay screen.
        assertTrue(p.isFinishing());

        // the used coupon is gone and the other needs 10 yuan: none for 6
        CXWPaymentActivity p2 = pay("6");
        p2.findViewById(R.id.cxw_coupon).performClick();
        assertEquals("您暂无待使用优惠券！", ShadowToast.getTextOfLatestToast());

        // not enough coins: the failure is shown the same way
        CXWPaymentActivity p3 = pay("30.5");
        // 30.5 yuan at the rate, written as RATE * 305 / 10. The 10-yuan coupon now qualifies and
        // is picked.
        assertEquals("" + SdkServer.RATE * 305 / 10, text(p3, R.id.cxw_moneytv));
        assertEquals("满10减2", text(p3, R.id.cxw_coupon));
        choose(p3, 2);
        // Waits for a dialog other than the first result, which stays the latest dialog until the
        // reply arrives.
        waitFor(() -> latestDialog() != result);
        assertEquals("平台币余额不足", ((TextView) latestDialog().findViewById(R.id.cxw_result_msg)).getText().toString());
    }

    /**
     * Pays by web on the pay screen that payIntent starts: the pay page reports it went to pay; back on
     * screen the order is checked after 10 s.
     */
    public static CXWpayWebActivity webPay(Intent payIntent, boolean paid) {
        CXWPaymentActivity p = payScreen(payIntent);
        choose(p, 0);
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        Intent intent = shadowOf(p).getNextStartedActivity();
        // The page is started for the bill that SdkServer created last.
        assertEquals(SdkServer.lastBillno(), intent.getStringExtra("orderId"));
        if (paid) {
            // Marked before the page opens, so the later order check finds the bill paid.
            SdkServer.markPaid(SdkServer.lastBillno());
        }
        ActivityController<CXWpayWebActivity> c = Robolectric.buildActivity(CXWpayWebActivity.class, intent).setup();
        ShadowWebView web = shadowOf((WebView) c.get().findViewById(R.id.webview));
        assertEquals(intent.getStringExtra("url"), web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("AndroidWebView") instanceof JsInterface);
        ((JsCallBack) web.getJavascriptInterface("android")).callback(1);
        // Pausing and resuming brings the page back on screen, which starts the delayed order
        // check.
        c.pause().resume();
        // Moves the main looper clock past the 10 s delay so the order check runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> c.get().isFinishing());
        return c.get();
    }

    @Test
    public void webPayReportsFailWhileUnpaidAndSuccessOncePaid() {
        game = game();
        uid = loginAs(game, "payer02");
        CXWpayWebActivity unpaid = webPay(payIntent("6"), false);
        assertEquals(List.of("fail"), pays);
        // The unpaid order reports fail and the page finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());

        CXWpayWebActivity paid = webPay(payIntent("6"), true);
        // pays still holds the first outcome, so the second call appends success.
        assertEquals(List.of("fail", "success"), pays);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
    }

    @Test
    public void payPageLinkThatNoAppOpensKeepsThePageOpen() {
        // With activity checking on, starting an intent that no installed activity resolves
        // throws, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CXWpayWebActivity.class)
                .putExtra("url", "http://127.0.0.1/Pay/Page").putExtra("orderId", "1");
        CXWpayWebActivity page = Robolectric.buildActivity(CXWpayWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // A link with a non-web scheme is claimed by the client, which returns true, and the page
        // stays open even though nothing can handle the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "unionpay://pay?order=1"));
        assertFalse(page.isFinishing());
    }
}
