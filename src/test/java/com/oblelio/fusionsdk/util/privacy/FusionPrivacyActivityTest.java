/*
 * Tests the fusion privacy activities while the game's FusionSDK init waits behind them. setUp
 * clears preferences and calls init on a new game activity. Each test then builds a privacy
 * activity directly and finds its views by tag. page() hands HTML to the WebView's "local_obj"
 * JavaScript interface, just as the loaded page reports its source, and confirming stores the
 * privacy flag. The listener throws after recording a call result, so a refusal ends inside
 * assertThrows.
 */
package com.oblelio.fusionsdk.util.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cxwrysdk.view.UserAgreementDialog;
import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.RecordingFsListener;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

import stubs.sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fusion privacy screens, with the game's FusionSDK start behind them. */
@RunWith(RobolectricTestRunner.class)
public class FusionPrivacyActivityTest {
    private Activity game;
    /**
     * Records the call and then throws, so a refusal cannot go on past the callback and the test
     * can assert the throw.
     */
    private final RecordingFsListener listener = new RecordingFsListener() {
        @Override
        public void onCallFunctionResult(String f, Map<String, Object> r) {
            super.onCallFunctionResult(f, r);
            throw new IllegalStateException("game stops here instead of System.exit");
        }
    };

    @BeforeClass
    public static void server() {
        SdkServer.start();
    }

    @Before
    public void setUp() {
        SPStaticUtils.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // With no privacy confirm stored, init already shows an agreement dialog here.
        FusionSDK.getInstance().init(game, new HashMap<>(), listener);
    }

    private static ShadowWebView web(Activity a) {
        // The WebView is found by its "privacy_webview" tag and wrapped in its Robolectric shadow.
        return shadowOf((android.webkit.WebView) a.getWindow().getDecorView().findViewWithTag("privacy_webview"));
    }

    private static View tagged(Activity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void page(Activity a, String html) {
        ((FusionPrivacyActivity.InJavaScriptLocalObj) web(a).getJavascriptInterface("local_obj")).showSource(html);
    }

    @Test
    public void pageContentShowsButtonsAndConfirmGoesOnToInit() {
        Dialog firstAgreement = ShadowDialog.getLatestDialog();
        FusionPrivacyActivity a = Robolectric.buildActivity(FusionPrivacyActivity.class).setup().get();
        assertEquals("http://wuxia.privacyhost.example/gather/?platform=shunchen2&type=android", web(a).getLastLoadedUrl());
        // The content stays hidden until the page source arrives.
        assertEquals(View.GONE, tagged(a, "privacy_content").getVisibility());
        page(a, "<head><p>隐私政策</p></head>");
        assertEquals(View.VISIBLE, tagged(a, "privacy_content").getVisibility());
        assertEquals(View.GONE, tagged(a, "privacy_first_loading_btn").getVisibility());
        // Confirming finishes the activity, stores the confirm and continues init, which shows a
        // new UserAgreementDialog, not the one from setUp.
        tagged(a, "privacy_confirm_btn").performClick();
        assertTrue(a.isFinishing());
        assertTrue(FsLocalSaveHelper.getInstance().isPrivacyConfirm(game));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserAgreementDialog);
        assertNotSame(firstAgreement, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refuseTellsGameCheckPrivacyFalse() {
        FusionPrivacyActivity a = Robolectric.buildActivity(FusionPrivacyActivity.class).setup().get();
        page(a, "<head><p>隐私政策</p></head>");
        // Refusing reports check_privacy false to the game; the event is recorded before the
        // listener throws, and no confirm is stored.
        assertThrows(IllegalStateException.class, () -> tagged(a, "privacy_refuse_btn").performClick());
        assertEquals("call:check_privacy:false", listener.events.get(0));
        assertFalse(FsLocalSaveHelper.getInstance().isPrivacyConfirm(game));
    }

    @Test
    public void singleShowsContractThenPrivacyPage() {
        // The single-screen activity loads the contract page first, then the privacy page.
        FusionPrivacyActivitySingle a = Robolectric.buildActivity(FusionPrivacyActivitySingle.class).setup().get();
        assertEquals("http://wuxia.privacyhost.example/contract/?platform=shunchen2", web(a).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) tagged(a, "privacy_title_tv")).getText().toString());
        page(a, "<head><p>用户协议</p></head>");
        tagged(a, "privacy_confirm_btn").performClick();
        // The first confirm keeps the activity open and loads the privacy page; only the second
        // confirm finishes it and stores the flag.
        assertFalse(a.isFinishing());
        assertEquals("http://wuxia.privacyhost.example/privacy/?platform=shunchen2", web(a).getLastLoadedUrl());
        assertEquals("隐私条款", ((TextView) tagged(a, "privacy_title_tv")).getText().toString());
        page(a, "<head><p>隐私条款</p></head>");
        tagged(a, "privacy_confirm_btn").performClick();
        assertTrue(a.isFinishing());
        assertTrue(FsLocalSaveHelper.getInstance().isPrivacyConfirm(game));
    }

    @Test
    public void linkOpensInItsOwnPage() {
        FusionPrivacyActivity a = Robolectric.buildActivity(FusionPrivacyActivity.class).setup().get();
        page(a, "<head><p>隐私政策</p></head>");
        String link = "http://wuxia.privacyhost.example/contract/";
        // The link is handled in-app, so the method returns true and starts FusionPrivacyActivity2
        // with it.
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(null, link));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FusionPrivacyActivity2.class.getName(), next.getComponent().getClassName());
        // The second page is built from the started intent, so it loads the same link; confirming
        // there closes only that page.
        FusionPrivacyActivity2 page = Robolectric.buildActivity(FusionPrivacyActivity2.class, next).setup().get();
        assertEquals("用户协议", ((TextView) tagged(page, "privacy_title")).getText().toString());
        assertEquals(link, web(page).getLastLoadedUrl());
        tagged(page, "privacy_confirm_btn").performClick();
        assertTrue(page.isFinishing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void pageWithoutChineseOr404ConfirmsAndClosesOnce() throws Exception {
        FusionPrivacyActivity english = Robolectric.buildActivity(FusionPrivacyActivity.class).setup().get();
        // A page with no Chinese text confirms and closes the activity at once, and so does a 404
        // page.
        page(english, "<head><p>Privacy</p></head>");
        assertTrue(english.isFinishing());
        FusionPrivacyActivity missing = Robolectric.buildActivity(FusionPrivacyActivity.class).setup().get();
        page(missing, "<head><h1>404 页面不存在</h1></head>");
        assertTrue(missing.isFinishing());
        assertTrue(FsLocalSaveHelper.getInstance().isPrivacyConfirm(game));
        // Counts the dialogs shown so far, to check after the timeout that no further agreement
        // dialog appears.
        int shown = ShadowDialog.getShownDialogs().size();
        // the 5 s load timeout must not confirm (and init) a second time
        Thread.sleep(5500);
        // Idling the main looper runs the callbacks posted there before the dialog count is
        // compared again.
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
