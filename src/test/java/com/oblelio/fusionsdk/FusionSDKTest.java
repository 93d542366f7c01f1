/*
 * Exercises FusionSDK as a game uses it: init with a RecordingFsListener, then calls on the
 * BaseAdapter it hands out, checked against the SDK and fusion stub servers. setUp clears saved
 * preferences and builds a fresh game activity. Most tests go through startInited, which
 * pre-accepts the agreement and waits for initSuccess, and some log in with loginSaved. Event
 * indexes in the assertions rely on that order: initSuccess is event 0 and the login outcome event
 * 1.
 */
package com.oblelio.fusionsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cxwrysdk.R;
import com.example.cxwrysdk.activity.PaymentTest;
import com.example.cxwrysdk.model.PaymentInfo;
import com.example.cxwrysdk.push.FloatBallTest;
import com.example.cxwrysdk.push.PushService;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.view.UserAgreementDialog;
import com.oblelio.fusionsdk.adapter.BaseAdapter;
import com.oblelio.fusionsdk.define.FusionExtendListenerType;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubs.fusionserver.FusionServer;
import stubs.sdkserver.SdkServer;

import static com.example.cxwrysdk.UiTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fusion layer as a game joins it: FusionSDK start, then the channel adapter it hands out. */
@RunWith(RobolectricTestRunner.class)
public class FusionSDKTest {
    /**
     * The game activity, listener and adapter are rebuilt for every test; adapter is set only once
     * start has run.
     */
    private Activity game;
    private RecordingFsListener listener;
    private BaseAdapter adapter;

    @BeforeClass
    public static void servers() {
        SdkServer.start();
        FusionServer.start();
    }

    @Before
    public void setUp() {
        // Clearing preferences removes FirstOpen, Account, Password and SwitchUser left by earlier
        // tests.
        SPStaticUtils.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        listener = new RecordingFsListener();
    }

    private void start() {
        // The adapter is fetched right after init, before channel init has finished, so callers
        // wait on listener events before relying on it.
        FusionSDK.getInstance().init(game, new HashMap<>(), listener);
        adapter = FusionSDK.getInstance().getAdapter();
    }

    /** Starts with the agreement already accepted and waits for the channel init. */
    private void startInited() {
        // A stored FirstOpen skips the agreement dialog, so init goes straight to the channel.
        SPStaticUtils.put("FirstOpen", true);
        start();
        waitFor(() -> listener.has("initSuccess"));
    }

    /** Logs in through the adapter with a saved account made on the server; returns its uid. */
    private String loginSaved(String uname, String pwd) {
        // With credentials saved, adapter.login logs in with no dialog; the returned uid is the
        // one the server made.
        String uid = SdkServer.createAccount(uname, pwd);
        SPStaticUtils.put("Account", uname);
        SPStaticUtils.put("Password", pwd);
        adapter.login(game, "landscape");
        waitFor(() -> listener.has("loginSuccess"));
        return uid;
    }

    @Test
    public void initGoesThroughAgreementAndChannelInit() {
        start();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof UserAgreementDialog);
        // The prefix "init" matches both initSuccess and initFailed, so nothing at all is reported
        // before the agreement is accepted.
        assertFalse(listener.has("init"));
        agreement.findViewById(R.id.cxw_agreement_agree).performClick();
        waitFor(() -> listener.has("initSuccess"));
        assertTrue(adapter.isSdkInitSucc());
        assertEquals(game, FusionSDK.getInstance().getAppActivity());
    }

    @Test
    public void unreachableChannelServerFailsInit() {
        SPStaticUtils.put("FirstOpen", true);
        SdkServer.stop();
        try {
            start();
            waitFor(() -> listener.has("initFailed"));
        } finally {
            SdkServer.start();
        }
        // An unreachable server gives a single initFailed event with type 2, and the adapter stays
        // uninitialised.
        assertEquals(Collections.singletonList("initFailed:2"), listener.events);
        assertFalse(adapter.isSdkInitSucc());
    }

    @Test
    public void loginRegistersGuestAndPassesFusionCheck() {
        startInited();
        // No account is saved, so login opens the register dialog, where the agreement box must be
        // ticked before registering.
        adapter.login(game, "landscape");
        Dialog register = ShadowDialog.getLatestDialog();
        ((CheckBox) register.findViewById(R.id.cxw_register_ystk_but)).setChecked(true);
        register.findViewById(R.id.cxw_register_but).performClick();
        waitFor(() -> listener.has("loginSuccess"));
        // Event 1 follows initSuccess and carries the platform name the adapter reports.
        assertEquals("loginSuccess:shunchen2", listener.events.get(1));
        assertEquals(AppConfig.uid, listener.loginUser.accountName);
        // The fusion uid carries the "fs2001_" prefix, while the SDK uid becomes accountName and
        // the adapter's login account, and the game token becomes its "token" extra.
        assertTrue(listener.loginUser.fsUid.startsWith("fs2001_"));
        assertEquals(AppConfig.uid, adapter.getLoginAccount());
        assertEquals(AppConfig.gametoken, adapter.getFsLoginExts().get("token"));
    }

    @Test
    public void refusedLoginsReachOnLoginFailed() {
        startInited();
        // channel refuses the saved password: its empty result is refused by the fusion check
        SdkServer.createAccount("player1", "right-pwd");
        SPStaticUtils.put("Account", "player1");
        SPStaticUtils.put("Password", "wrong-pwd");
        adapter.login(game, "landscape");
        waitFor(() -> listener.has("loginFailed"));
        assertEquals("loginFailed:shunchen2:1:1001", listener.events.get(1));
        // an adapter result without a token is refused as well
        Map<String, String> ext = new HashMap<>();
        ext.put("uid", "10001");
        // An extras map with a uid but no token is also refused: a second loginFailed arrives and
        // no login account is set.
        adapter.afterLoginSDK(new ApiLoginAccount("10001", ext));
        waitFor(() -> listener.count("loginFailed") == 2);
        assertNull(adapter.getLoginAccount());
    }

    @Test
    public void logoutFromGameAndFromFloatBall() {
        startInited();
        String uid = loginSaved("player3", "pwd333");
        assertEquals(uid, adapter.getLoginAccount());
        // Logging out from the game clears the login account and sets SwitchUser, so the next
        // login shows the login dialog.
        adapter.logout(game);
        waitFor(() -> listener.has("logoutSuccess"));
        assertNull(adapter.getLoginAccount());
        assertTrue(SPStaticUtils.getBoolean("SwitchUser"));
        // The same logout also arrives through CXWSDK.sendData with 3, and gives a second
        // logoutSuccess.
        CXWSDK.sendData(3, null);
        waitFor(() -> listener.count("logoutSuccess") == 2);
    }

    @Test
    public void exitConfirmedInDialogLogsOutAndExits() {
        startInited();
        adapter.exit(game);
        Dialog exit = ShadowDialog.getLatestDialog();
        // The exit button is looked up by its resource name, and confirming it ends in
        // exitSuccess.
        exit.findViewById(AppConfig.resourceId(game, "dialog_exit", "id")).performClick();
        waitFor(() -> listener.has("exitSuccess"));
    }

    @Test
    public void roleReportsOfKnownTypesReachServer() {
        startInited();
        String uid = loginSaved("player2", "pwd222");
        // Only rows added after this count are compared, since the server keeps roles from earlier
        // tests.
        int before = SdkServer.roles().size();
        adapter.submitGameRoleInfo(game, role(4, 7));
        adapter.submitGameRoleInfo(game, role(2, 8));
        waitFor(() -> SdkServer.roles().size() > before);
        // Of the two reports only the second, level 8, reaches the server; the type-4 report adds
        // no row.
        assertEquals(Collections.singletonList(uid + "|3|r1|hero|8"), SdkServer.roles().subList(before, SdkServer.roles().size()));
    }

    @Test
    public void extrasPayNotifyAndSdkCheckReachFusionServer() throws Exception {
        startInited();
        // FusionServer.start() is called again to reach the running server and set extra info for
        // 2001.
        FusionServer.start().setExtInfo(2001, new JSONObject().put("notice", "open"));
        // getExtrasConfig answers null at once; the extras for type 2 arrive later through
        // onExtendResult.
        assertNull(adapter.getExtrasConfig(FusionExtendListenerType.getDesc(2)));
        assertNull(adapter.getExtrasConfig("other"));
        waitFor(() -> listener.has("extend:2:"));
        // "extend:2:" is 9 characters, so substring(9) is the JSON result, whose data object holds
        // the notice.
        assertEquals("open", new JSONObject(listener.events.get(1).substring(9)).getJSONObject("data").getString("notice"));

        // The pay notice posts the fusion bill number and the platform name to the fusion server.
        adapter.afterPayNotify(game, new FsOrderInfo("FS1", "g1", "gem", 6.0), "x1");
        waitFor(() -> !FusionServer.start().payNotifies().isEmpty());
        JSONObject notify = FusionServer.start().payNotifies().get(0);
        assertEquals("FS1", notify.getString("fs_bill_no"));
        assertEquals("shunchen2", notify.getString("sdk_name"));

        // Each slot stays null until its check's callback runs, which is what the waits poll for.
        final Boolean[] pass = new Boolean[2];
        adapter.callCheckSdk(game, new HashMap<>(), (isPass, result) -> pass[0] = isPass);
        waitFor(() -> pass[0] != null);
        // With the platform disabled the second check fails. It is re-enabled before the
        // assertions so a failed assert does not leave it off.
        FusionServer.start().setSdkEnabled("shunchen2", false);
        adapter.callCheckSdk(game, new HashMap<>(), (isPass, result) -> pass[1] = isPass);
        waitFor(() -> pass[1] != null);
        FusionServer.start().setSdkEnabled("shunchen2", true);
        assertTrue(pass[0]);
        assertFalse(pass[1]);
    }

    @Test
    public void payResultsOfTheChannelWebPayReachTheGame() {
        startInited();
        loginSaved("player4", "pwd444");
        // the real-name check that follows the login starts CertificationActivity: taken off the started list
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Pops the certification start so the next started activity is the payment screen.
        shadowOf(game).getNextStartedActivity();
        FsOrderInfo order = new FsOrderInfo("FS9", "g9", "gem", 6.99);
        adapter.pay(game, order, role(1, 5), null);
        Intent pay = shadowOf(game).getNextStartedActivity();
        PaymentInfo info = pay.getParcelableExtra("cxw_pay_info");
        // The order's 6.99 arrives in the payment info as "6"; the bill number comes from the
        // order and the role id from the role.
        assertEquals("6", info.getAmount());
        assertEquals("FS9", info.getBillno());
        assertEquals("r1", info.getRoleid());
        // A failed web pay and then a successful one give payFailed and paySuccess, after
        // initSuccess and loginSuccess at indexes 0 and 1.
        PaymentTest.webPay(pay, false);
        adapter.pay(game, order, role(1, 5), null);
        PaymentTest.webPay(shadowOf(game).getNextStartedActivity(), true);
        assertEquals(Arrays.asList("payFailed", "paySuccess"), listener.events.subList(2, listener.events.size()));
    }

    @Test
    public void lifecycleForwardingShowsAndHidesTheFloatBall() {
        startInited();
        // PushService is created so the float ball exists, and is destroyed at the end so it does
        // not outlive the test.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        AppConfig.isShow = true;
        // With AppConfig.isShow set, onResume shows the ball and onPause hides it with GONE.
        adapter.onResume(game);
        assertEquals(View.VISIBLE, FloatBallTest.ball().getVisibility());
        adapter.onPause(game);
        assertEquals(View.GONE, FloatBallTest.ball().getVisibility());
        service.destroy();
    }

    /**
     * Every role here shares the same server, ids and names; only the report type and the level
     * change.
     */
    private static GameRoleInfo role(int type, int level) {
        return new GameRoleInfo(type, 3, "s3", "r1", "hero", level, 1, "100", "guild", 1L, 2L);
    }
}
