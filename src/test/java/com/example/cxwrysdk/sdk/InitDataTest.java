package com.example.cxwrysdk.sdk;

import static com.example.cxwrysdk.http.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.example.cxwrysdk.common.InitListener;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.view.UpdataDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class InitDataTest {

    @BeforeClass
    public static void server() {
        SdkServer.start();
    }

    private String init(Activity activity) {
        String[] result = new String[1];
        new InitData(activity, AppConfig.agnet, true, new InitListener() {
            public void Success(String msg) { result[0] = msg; }

            public void fail(String msg) { result[0] = "fail"; }
        });
        return await(() -> result[0]);
    }

    @Test
    public void initStoresSessionAndUpdateCheckOffersOptionalOrForcedUpdate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkServer.setUpdate(0);
        AppConfig.Token = "";
        assertEquals("success", init(activity));
        assertNotEquals("", AppConfig.Token);
        assertEquals(AppConfig.Sessid, AppConfig.initMap.get("sessid"));
        assertTrue(AppConfig.FPWD.endsWith("/Page/fpwd"));
        assertNull(ShadowDialog.getLatestDialog());

        SdkServer.setUpdate(1);
        assertEquals("success", init(activity));
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(optional instanceof UpdataDialog && optional.isShowing());
        assertEquals(View.VISIBLE, optional.findViewById(AppConfig.resourceId(activity, "next_button_updata", "id")).getVisibility());

        SdkServer.setUpdate(2);
        assertEquals("update", init(activity));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced != optional && forced.isShowing());
        assertNotEquals(View.VISIBLE, forced.findViewById(AppConfig.resourceId(activity, "next_button_updata", "id")).getVisibility());
        SdkServer.setUpdate(0);
    }
}
