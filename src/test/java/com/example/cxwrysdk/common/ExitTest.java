/*
 * Calls CXWSDK.exit twice on one logged-in game Activity. Cancelling the exit dialog reports
 * failure through the listener and leaves the game token valid on the stub server. Confirming it
 * reports success after a server round trip and makes the stub server reject that token.
 */
package com.example.cxwrysdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.example.cxwrysdk.R;
import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.view.Exitdialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.sdkserver.SdkServer;

/** CXWSDK.exit -> exit dialog -> Loginout -> ExitListener. */
public class ExitTest extends UiTestBase {

    @Test
    public void cancelKeepsTheSessionAndExitLogsOut() {
        Activity a = game();
        String uid = loginAs(a, "leaver01");
        List<String> calls = new ArrayList<>();
        // The listener tags each call with its kind, so the order and the message of every
        // callback can be compared in one list.
        ExitListener listener = new ExitListener() {
            public void ExitSuccess(String msg) {
                calls.add("exit:" + msg);
            }

            public void fail(String msg) {
                calls.add("fail:" + msg);
            }
        };
        CXWSDK.exit(a, listener);
        Dialog d = latestDialog();
        assertTrue(d instanceof Exitdialog && d.isShowing());
        click(d, R.id.dialog_cancel);
        assertFalse(d.isShowing());
        // Cancel answers at once with fail("fail"), so the list already holds this entry without
        // any wait.
        assertEquals(List.of("fail:fail"), calls);
        assertTrue(SdkServer.checkGameToken(uid, AppConfig.gametoken));

        CXWSDK.exit(a, listener);
        click(latestDialog(), R.id.dialog_exit);
        // Exit answers only after the logout request returns, so the test polls until the second
        // callback has arrived.
        waitFor(() -> calls.size() == 2);
        assertEquals("exit:exit", calls.get(1));
        // The same uid and token pair that passed the check before now fails it.
        assertFalse(SdkServer.checkGameToken(uid, AppConfig.gametoken));
    }
}
