/*
 * Checks CXWSDK.initInterface end to end against the stub SDK server. A successful init stores the
 * session and the init map in AppConfig, starts PushService and shows a toast. The server's update
 * setting then decides whether an optional or a forced update dialog follows. Other tests cover an
 * unanswered update check and a stopped server, and each must report fail("fail").
 */
package com.example.cxwrysdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.cxwrysdk.R;
import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.push.PushService;
import com.example.cxwrysdk.view.UpdataDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.sdkserver.SdkServer;

/** initInterface stores the session, starts the float service and offers updates. */
public class InitInterfaceTest extends UiTestBase {
    /**
     * Collects the callback of every init in this test in order, so index k holds the result of
     * the k-th init.
     */
    private final List<String> results = new ArrayList<>();

    private void init(Activity a) {
        CXWSDK.initInterface(a, new InitListener() {
            public void Success(String msg) {
                results.add(msg);
            }

            public void fail(String msg) {
                results.add("fail:" + msg);
            }
        });
        // The size is read after the call returns, because the callback arrives asynchronously;
        // growth past this size signals this init's reply.
        int n = results.size();
        waitFor(() -> results.size() > n);
    }

    @Test
    public void initWithNoOptionalAndForcedUpdate() {
        Activity a = game();
        init(a);
        assertEquals("success", results.get(0));
        assertFalse(AppConfig.Sessid.isEmpty() || AppConfig.Token.isEmpty());
        assertEquals(AppConfig.Token, AppConfig.initMap.get("token"));
        assertEquals("800012345", AppConfig.initMap.get("qq"));
        assertEquals("400-800-1234", AppConfig.initMap.get("phone"));
        assertTrue(AppConfig.FPWD.endsWith("/Page/fpwd"));
        // The float service that init starts is the next service queued on the Activity's shadow.
        assertEquals(PushService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        // With the server's default update setting no update dialog is shown.
        assertFalse(latestDialog() instanceof UpdataDialog);

        // Setting 1 offers an optional update: init still reports success, and the dialog keeps
        // its later button, which dismisses it.
        SdkServer.setUpdate(1);
        init(a);
        assertEquals("success", results.get(1));
        Dialog optional = latestDialog();
        assertTrue(optional instanceof UpdataDialog && optional.isShowing());
        assertEquals("新版本 1.1", ((TextView) optional.findViewById(R.id.cxw_updata_content)).getText().toString());
        assertEquals(View.VISIBLE, optional.findViewById(R.id.next_button_updata).getVisibility());
        click(optional, R.id.next_button_updata);
        assertFalse(optional.isShowing());

        // Setting 2 forces the update: init reports "update" instead of "success", and a new
        // dialog appears with the later button hidden.
        SdkServer.setUpdate(2);
        init(a);
        assertEquals("update", results.get(2));
        Dialog forced = latestDialog();
        assertTrue(forced != optional && forced.isShowing());
        assertEquals(View.GONE, forced.findViewById(R.id.next_button_updata).getVisibility());
        click(forced, R.id.button_updata);
        // The update button opens the download page through an ACTION_VIEW intent started from the
        // Activity.
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/Page/download"));
    }

    @Test
    public void initReportsFailureWhenTheUpdateCheckGoesUnanswered() {
        // Setting -1 leaves the update check unanswered; the session is still stored, but init
        // reports failure.
        SdkServer.setUpdate(-1);
        init(game());
        assertEquals("fail:fail", results.get(0));
        assertFalse(AppConfig.Sessid.isEmpty());
    }

    @Test
    public void initReportsFailureWhenTheServerIsDown() {
        Activity a = game();
        SdkServer.stop();
        // Restarting in finally keeps the shared stub server up for later tests even if init
        // throws.
        try {
            init(a);
        } finally {
            SdkServer.start();
        }
        assertEquals("fail:fail", results.get(0));
        assertEquals("网络连接失败，请检查您的网络连接!", ShadowToast.getTextOfLatestToast());
    }
}
