/*
 * Tests the float ball that PushService adds to the window manager. After login the service
 * creates it hidden, and showFloat makes it visible. Tapping it opens a menu whose entries start a
 * web page, show a not-yet-available toast, or log out through the listener registered with
 * CXWSDK. A second test reads FloatView's private ticket-check task by reflection and runs it by
 * hand to check how touches and task runs interleave. ball() is public so other tests can find the
 * ball the same way.
 */
package com.example.cxwrysdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.example.cxwrysdk.R;
import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.activity.CXWUserinfoActivity;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.common.UserApiListenerInfo;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.view.FloatView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/** The float ball of PushService, its menu pages, hidden entries and the logout entry. */
public class FloatBallTest extends UiTestBase {

    /** The ball PushService added to the window manager. */
    public static FloatView ball() {
        // The application's window manager is the one whose shadow records the views PushService
        // adds.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        // Returns the first FloatView found and fails the test if the service has not added one
        // yet.
        for (View v : shadow.getViews()) if (v instanceof FloatView) return (FloatView) v;
        throw new AssertionError("no float ball");
    }

    @Test
    public void menuEntriesOpenTheirPagesStatusZeroHidesOneAndLogoutReachesTheListener() {
        Activity a = game();
        String uid = loginAs(a, "ball01");
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        FloatView ball = ball();
        // The ball is created hidden; only showFloat makes it visible.
        assertEquals(View.GONE, ball.getVisibility());
        PushService.showFloat();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // The ball's first child holds both the tap target and the menu layout.
        View content = ball.getChildAt(0);
        View menu = content.findViewById(R.id.ll_menu);
        // Status "0" is in place when the tap shows the menu, so the order entry is hidden at that
        // point; it is set back to "1" afterwards.
        AppConfig.ORDERURL_STATUS = "0";
        content.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.tv_order).getVisibility());
        AppConfig.ORDERURL_STATUS = "1";
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_account).getVisibility());
        content.findViewById(R.id.tv_account).performClick();
        // Choosing an entry closes the menu before the page starts.
        assertEquals(View.GONE, menu.getVisibility());
        // The page is started from the application context, so the intent is queued on the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CXWUserinfoActivity.class.getName(), intent.getComponent().getClassName());
        // The url extra is the user page, with the logged-in uid as its query.
        assertTrue(intent.getStringExtra("url").endsWith("/Page/userurl?uid=" + uid));
        CXWUserinfoActivity page = Robolectric.buildActivity(CXWUserinfoActivity.class, intent).setup().get();
        // The page loads exactly the url extra into its WebView, and the back button finishes it.
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.cxw_userinfo_web)).getLastLoadedUrl());
        page.findViewById(R.id.cxw_userinfo_back).performClick();
        assertTrue(page.isFinishing());

        // The menu closes after each choice, so it is opened again before every entry.
        content.performClick();
        content.findViewById(R.id.tv_tuijian).performClick(); // no page given for this entry
        assertEquals("此功能暂未开通", ShadowToast.getTextOfLatestToast());

        List<Object> logouts = new ArrayList<>();
        // The listener must be registered before the logout entry is tapped; onLogout receives the
        // string "logout".
        CXWSDK.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object data) {
                logouts.add(data);
            }
        });
        content.performClick();
        content.findViewById(R.id.tv_tuichu).performClick();
        assertEquals(List.of("logout"), logouts);
        // Besides calling the listener, logout sets the flag and hides the ball.
        assertTrue(AppConfig.isLogout);
        assertEquals(View.GONE, ball.getVisibility());
        service.destroy();
    }

    /**
     * Reads the private field holding the current ticket-check task, so the test can run the task
     * by hand instead of waiting for the timer.
     */
    private static Object ticketTask(FloatView ball) throws Exception {
        Field f = FloatView.class.getDeclaredField("mTimerTaskForTicket");
        f.setAccessible(true);
        return f.get(ball);
    }

    private static void touch(FloatView ball, int action) {
        // The event uses zero times and position (10,10), and the ball is passed as both the view
        // and the handler.
        ball.onTouch(ball, MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void ticketCheckRunningWhileTheBallIsTouchedLeavesTheNewTasksAlone() throws Exception {
        loginAs(game(), "ball02");
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        PushService.showFloat();
        FloatView ball = ball();
        // A release schedules a ticket check and stores its task in the field.
        touch(ball, MotionEvent.ACTION_UP);
        TimerTask running = (TimerTask) ticketTask(ball);
        touch(ball, MotionEvent.ACTION_UP);  // a release while that check runs schedules the next
        Object next = ticketTask(ball);
        // Running the older task after a newer one has been stored must leave the field pointing
        // at the newer task.
        running.run();
        assertSame(next, ticketTask(ball));
        touch(ball, MotionEvent.ACTION_DOWN);  // a touch while the next one runs clears the field
        ((TimerTask) next).run();
        touch(ball, MotionEvent.ACTION_UP);
        assertNotNull(ticketTask(ball));
        service.destroy();
    }
}
