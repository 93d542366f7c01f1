/*
 * Checks the SDK application and the game Activity base under Robolectric. The application's
 * configured identity ends up in AppConfig. The Activity's pause and resume show and hide the
 * float ball that PushService owns, and the back key opens the exit dialog instead of closing the
 * game.
 */
package com.example.cxwrysdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.example.cxwrysdk.R;
import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.push.FloatBallTest;
import com.example.cxwrysdk.push.PushService;
import com.example.cxwrysdk.view.Exitdialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;


/** The game Activity base and the SDK application. */
public class CXWActivityTest extends UiTestBase {

    @Test
    public void applicationReadsCxwProperties() {
        // These four values must already be in AppConfig before any test code runs, so the
        // application sets them when it is created.
        assertEquals(1001, AppConfig.appId);
        assertEquals("cxw_app_key_1001", AppConfig.appKey);
        assertEquals("cxw", AppConfig.agnet);
        assertEquals("0", AppConfig.adownersource);
    }

    @Test
    public void resumeShowsTheBallPauseHidesItAndBackOpensTheExitDialog() {
        // The service is created before the activity so its FloatView is already in the window
        // manager; FloatBallTest.ball throws if none was added.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        // isShow is set before setup because the visibility assertion that follows expects the
        // resumed activity to show the ball.
        AppConfig.isShow = true;
        ActivityController<CXWActivity> game = Robolectric.buildActivity(CXWActivity.class).setup();
        assertEquals(View.VISIBLE, FloatBallTest.ball().getVisibility());
        game.pause();
        assertEquals(View.GONE, FloatBallTest.ball().getVisibility());
        game.resume();

        // A true return means the activity consumed the back key rather than letting it finish the
        // activity.
        assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog d = latestDialog();
        assertTrue(d instanceof Exitdialog && d.isShowing());
        click(d, R.id.dialog_cancel);
        // Cancel closes the dialog and the activity keeps running; the service is destroyed
        // afterwards to end its lifecycle.
        assertTrue(!d.isShowing() && !game.get().isFinishing());
        service.destroy();
    }
}
