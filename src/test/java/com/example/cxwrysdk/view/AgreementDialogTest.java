/*
 * Tests the agreement dialog, the before-permission dialog and CXWSDK.getPermission on a game
 * activity. Each dialog records its answer in the shared calls list. A refusal leaves the
 * SPStaticUtils flag unset, so the next call asks again. An agreement stores the flag, so a later
 * call with isFirst true answers onAgree without a dialog.
 */
package com.example.cxwrysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cxwrysdk.R;
import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.common.CXWSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The agreement dialog, the before-permission dialog and the permission request. */
public class AgreementDialogTest extends UiTestBase {
    /**
     * Both dialog callbacks and the permission callback append here, so the assertions check one
     * combined order.
     */
    private final List<String> calls = new ArrayList<>();

    private UserAgreementDialog.DialogCallBack agreement() {
        return new UserAgreementDialog.DialogCallBack() {
            public void onAgree() {
                calls.add("agree");
            }

            public void onRefuse() {
                calls.add("refuse");
            }
        };
    }

    @Test
    public void agreementIsAskedUntilAgreedAndItsLinksOpenThePages() {
        Activity a = game();
        CXWSDK.showUserAgreementDialog(a, true, agreement());
        Dialog d = latestDialog();
        assertTrue(d instanceof UserAgreementDialog && d.isShowing());
        // Refusing closes the dialog and leaves FirstOpen false, so the next call builds a new
        // dialog.
        click(d, R.id.cxw_agreement_refuse);
        assertFalse(d.isShowing());
        assertFalse(SPStaticUtils.getBoolean("FirstOpen"));

        CXWSDK.showUserAgreementDialog(a, true, agreement());
        Dialog again = latestDialog();
        assertTrue(again != d && again.isShowing());
        TextView text = again.findViewById(R.id.cxw_agreement_text);
        // The agreement text holds two clickable spans: the user agreement first, then the privacy
        // page.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = {"http://sdk.example/yonghuxieyi.html", "http://sdk.example/yinsixieyi.html"};
        // Each link opens a WebInfoDialog whose WebView loads the matching page; its close button
        // dismisses it before the next link is tried.
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            waitFor(() -> latestDialog() instanceof WebInfoDialog);
            Dialog web = latestDialog();
            WebView view = web.findViewById(R.id.cxw_web_info_web);
            assertEquals(pages[i], shadowOf(view).getLastLoadedUrl());
            click(web, R.id.cxw_web_info_close);
            assertFalse(web.isShowing());
        }
        click(again, R.id.cxw_agreement_agree);
        assertTrue(SPStaticUtils.getBoolean("FirstOpen"));

        // remembered: the next start agrees without a dialog; isFirst false asks again
        Dialog last = latestDialog();
        // FirstOpen is stored, so with isFirst true onAgree runs at once and no dialog is created.
        // With false the dialog is shown again.
        CXWSDK.showUserAgreementDialog(a, true, agreement());
        assertSame(last, latestDialog());
        CXWSDK.showUserAgreementDialog(a, false, agreement());
        assertTrue(latestDialog() instanceof UserAgreementDialog && latestDialog().isShowing());
        // The three entries are the refusal, the clicked agreement and the remembered one; the
        // last dialog shown is never answered.
        assertEquals(List.of("refuse", "agree", "agree"), calls);
    }

    @Test
    public void beforePermissionDialogIsRememberedAndPermissionAskedOnce() {
        Activity a = game();
        BeforePermissionDialog.DialogCallBack cb = new BeforePermissionDialog.DialogCallBack() {
            public void onAgree() {
                calls.add("agree");
            }

            public void onRefuse() {
                calls.add("refuse");
            }
        };
        CXWSDK.showBeforePermissionDialog(a, true, cb);
        Dialog d = latestDialog();
        // The exit button counts as a refusal and leaves Launcher unset, so the next call shows a
        // new dialog.
        click(d, R.id.cxw_launcher_exit);
        CXWSDK.showBeforePermissionDialog(a, true, cb);
        Dialog again = latestDialog();
        assertTrue(again != d);
        click(again, R.id.cxw_launcher_agree);
        assertTrue(SPStaticUtils.getBoolean("Launcher"));
        CXWSDK.showBeforePermissionDialog(a, true, cb);
        assertSame(again, latestDialog());
        assertEquals(List.of("refuse", "agree", "agree"), calls);

        // The permission is granted up front, so the request resolves without a system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionUtils.FullCallback perm = new PermissionUtils.FullCallback() {
            public void onGranted(List<String> granted) {
                calls.add("granted" + granted);
            }

            public void onDenied(List<String> forever, List<String> denied) {
                calls.add("denied");
            }
        };
        // The first request reports the granted permission as the fourth entry.
        CXWSDK.getPermission(true, perm, Manifest.permission.READ_PHONE_STATE);
        waitFor(() -> calls.size() == 4);
        CXWSDK.getPermission(true, perm, Manifest.permission.READ_PHONE_STATE);
        // The second request reports an empty granted list, read straight after the call without
        // waiting, which shows the permission was asked for only once.
        assertEquals(List.of("granted[" + Manifest.permission.READ_PHONE_STATE + "]", "granted[]"), calls.subList(3, 5));
    }
}
