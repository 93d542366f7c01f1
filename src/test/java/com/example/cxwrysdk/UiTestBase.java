package com.example.cxwrysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cxwrysdk.config.AppConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.sdkserver.SdkServer;

/** Shared set-up of the channel UI tests: the SDK server stand-in, a clean session, a game screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class UiTestBase {

    @BeforeClass
    public static void startServer() {
        // Started once per test class; each test resets its state below.
        SdkServer.start();
    }

    @Before
    public void resetSession() {
        // Static config and saved preferences outlive a test in the same process, so they are
        // reset before every test.
        SPStaticUtils.clear();
        SdkServer.setUpdate(0);
        AppConfig.Sessid = AppConfig.Token = AppConfig.uid = AppConfig.userName = AppConfig.gametoken = "";
        AppConfig.isShow = AppConfig.isLogout = AppConfig.isFirst = false;
        AppConfig.isAdult = 0;
        AppConfig.initMap.clear();
        AppConfig.tempMap.clear();
        AppConfig.loginMap.clear();
        ShadowToast.reset();
    }

    protected static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper (its clock in step) until cond holds (network replies arrive on other threads), at most 5 s. */
    public static void waitFor(BooleanSupplier cond) {
        // The 5 s limit is wall-clock time. Looper time advances by 20 ms each round on top of
        // that.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Advances the main looper's clock so posted and delayed main-thread work runs before
            // the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A real sleep gives network threads time to deliver their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts; an earlier toast with the same text does not.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Gets a session from the server, as CXWSDK.initInterface does first. */
    protected static void initSession(Activity a) {
        com.example.cxwrysdk.common.CXWSDK.initInterface(a, new com.example.cxwrysdk.common.InitListener() {
            public void Success(String msg) {
            }

            public void fail(String msg) {
            }
        });
        // An empty session id means init has not completed yet.
        waitFor(() -> !AppConfig.Sessid.isEmpty());
    }

    /** A session and a logged-in account made on the server, through the saved-account login; returns the uid. */
    protected static String loginAs(Activity a, String uname) {
        initSession(a);
        String uid = SdkServer.createAccount(uname, "pw" + uname);
        SPStaticUtils.put("Account", uname);
        SPStaticUtils.put("Password", "pw" + uname);
        com.example.cxwrysdk.common.CXWSDK.login(a, new com.example.cxwrysdk.common.ApiListenerInfo() {
            public void onSuccess(Object command) {
            }

            public void onError(int errorMessage) {
            }
        });
        // The login has succeeded once the uid created on the server is set.
        waitFor(() -> uid.equals(AppConfig.uid));
        // the real-name check that follows starts CertificationActivity: taken off the started list
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Consumed here so later peekNextStartedActivity calls only see activities the test starts
        // itself.
        shadowOf(a).getNextStartedActivity();
        return uid;
    }
}
