/*
 * Drives one full session of the game activity from JUnit under Robolectric. Both servers start
 * once before the test. play() then goes through init, login, three role reports, pay, logout and
 * exit, in that order. After each step that shows an SDK dialog, tap() drains the main looper and
 * clicks a view in the newest dialog. Each result that arrives later is awaited by waitFor(),
 * which polls either the callbacks recorded in heard or the server's role list.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.example.cxwrysdk.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.fusionserver.FusionServer;
import stubs.sdkserver.SdkServer;

/**
 * Runs the example game under Robolectric against the stand-in servers, tapping where the SDK waits
 * for a person (agreement dialog, fast-register dialog, exit dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
        FusionServer.start();
    }

    @Test
    public void play() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup(), which runs onCreate and so starts the SDK init, so the
        // permission is already held when init runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        tap(R.id.cxw_agreement_agree);
        waitFor("init", () -> game.heard.contains("onInitSuccess"));

        game.login();
        tap(R.id.cxw_register_ystk_but);
        tap(R.id.cxw_register_but);
        waitFor("login", () -> game.heard.stream().anyMatch(s -> s.startsWith("onLoginSuccess")));

        // Data types 1, 2 and 3 give three reports of the same role, which is why the wait below
        // needs at least three on the server.
        for (int type = 1; type <= 3; type++) {
            game.submitRole(type);
        }
        waitFor("role report", () -> SdkServer.roles().size() >= 3);
        System.out.println("[game] roles reported: " + SdkServer.roles());

        game.pay();
        // Pay launches an activity rather than a dialog. The shadow returns null when nothing was
        // started, and that case is printed as none instead of failing.
        Intent payScreen = shadowOf(game).getNextStartedActivity();
        System.out.println("[game] pay screen: " + (payScreen == null ? "none" : payScreen.getComponent().getClassName()));

        game.logout();
        waitFor("logout", () -> game.heard.contains("onLogoutSuccess"));

        game.exit();
        tap(R.id.dialog_exit);
        waitFor("exit", () -> game.heard.contains("onExitSuccess"));
        System.out.println("[game] done: " + game.heard);
    }

    /**
     * Idles the main looper first so that posted work showing the dialog has run. The newest
     * dialog must then hold viewId, or the click throws NullPointerException.
     */
    private static void tap(int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(viewId).performClick();
    }

    /**
     * Fails after 10000 ms. Each pass moves the looper clock on 100 ms and then sleeps 20 ms in
     * real time for the request threads. For example, main-thread work posted 250 ms ahead has run
     * by the fourth check.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " result");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
