/*
 * Tests sending an SMS code, through CXWSDK.sendSMS and a directly built SmsAuthHelper, against
 * the SmsServer stub, which issues token sets, records sent codes and usage uploads, and can delay
 * its replies. The send helper turns the asynchronous callback into a returned result. The tests
 * check that a send waits for tokens, that its usage record leaves out the access key secret, and
 * which result code each failure gives.
 */
package com.pellalix.prd.sms.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.utils.SendSMSUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.smsserver.SmsServer;

/** Sending an SMS code through CXWSDK.sendSMS / SmsAuthHelper and the SMS service stand-in. */
public class SmsAuthHelperTest extends UiTestBase {
    private static final String PHONE = "13800138000";

    @BeforeClass
    public static void startSmsServer() {
        SmsServer.start();
    }

    @Before
    public void noDelay() {
        // Resets the service delay, because one test sets 1500 ms and the setting would otherwise
        // slow the tests run after it.
        SmsServer.setDelay(0);
    }

    private static Tokens tokens(SmsServer.Issued t) {
        return new Tokens(t.bizToken, t.stsToken, t.accessKeyId, t.accessKeySecret, t.expiresAt);
    }

    private static Ret send(SmsAuthHelper helper, String phone, long timeout) {
        // A lambda can't assign a local variable, so the callback writes into this one-slot array
        // and waitFor polls it until a result arrives.
        Ret[] ret = new Ret[1];
        helper.sendVerifyCode(86, phone, r -> ret[0] = r, timeout);
        waitFor(() -> ret[0] != null);
        return ret[0];
    }

    /** The usage record of a successful send that reached the service, or null. */
    private static JSONObject sentReport() {
        try {
            for (String u : SmsServer.uploads()) {
                // Each upload is a JSON array whose first element holds the usage record as a JSON
                // string under data, so the record is parsed twice.
                JSONObject d = new JSONObject(new JSONArray(u).getJSONObject(0).getString("data"));
                if ("600000".equals(d.getJSONObject("u").getString("retCode"))) return d;
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void sendSmsTextsTheCodeOnceTokensAreHanded() throws Exception {
        SmsServer.uploads().clear();
        CXWSDK.sendSMS(game(), PHONE, SendSMSUtil.Scene_Register);
        // The updater is set only after sendSMS, so the code can reach the service only if the
        // pending send goes ahead once tokens are handed.
        CXWSDK.setTokenUpdater(() -> tokens(SmsServer.issueTokens(60000)));
        waitFor(() -> SmsServer.sentCode(PHONE, SendSMSUtil.Scene_Register) != null);
        // the usage record of the send reaches the service
        waitFor(() -> sentReport() != null);
        JSONObject data = sentReport();
        // it names the tokens used, but not the access key secret
        Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // The key is the 10 UTF-8 bytes of "sms_verify", padded with zero bytes by copyOf to the
        // 24 bytes DESede takes; s holds the encrypted JSON in Base64.
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("sms_verify".getBytes(StandardCharsets.UTF_8), 24), "DESede"));
        JSONObject s = new JSONObject(new String(des.doFinal(Base64.decode(data.getString("s"), Base64.DEFAULT)), StandardCharsets.UTF_8));
        assertEquals(PHONE, s.getString("phoneNumber"));
        assertFalse(s.getString("stsToken").isEmpty());
        assertEquals("", s.getString("accessKeySecret"));
    }

    @Test
    public void tokenUpdaterSetBeforeTheSendServesIt() {
        CXWSDK.setTokenUpdater(() -> tokens(SmsServer.issueTokens(60000)));
        CXWSDK.sendSMS(game(), PHONE, SendSMSUtil.Scene_Login);
        waitFor(() -> SmsServer.sentCode(PHONE, SendSMSUtil.Scene_Login) != null);
    }

    @Test
    public void badPhoneMissingTokensAndSlowServiceFail() {
        SmsAuthHelper helper = new SmsAuthHelper(RuntimeEnvironment.getApplication(), SendSMSUtil.Scene_Login);
        helper.setTokenUpdater(() -> null);
        // The number has a letter in its last place, and that gives 600002 even though the updater
        // has no tokens to hand out.
        assertEquals("600002", send(helper, "1380013800a", 5000).getCode());
        assertEquals("600003", send(helper, PHONE, 5000).getCode());
        helper.setTokenUpdater(() -> tokens(SmsServer.issueTokens(60000)));
        SmsServer.setDelay(1500);
        // With a 1500 ms service delay and a 300 ms timeout the reply can't arrive in time, so the
        // result is 600010.
        assertEquals("600010", send(helper, PHONE, 300).getCode());
    }

    @Test
    public void rejectedTokensClearTheCache() {
        SmsAuthHelper helper = new SmsAuthHelper(RuntimeEnvironment.getApplication(), SendSMSUtil.Scene_Login);
        SmsServer.Issued ok = SmsServer.issueTokens(60000), old = SmsServer.issueTokens(-1);
        // Every set below gets this same future expiry, so the set built from old differs from a
        // fresh one only in tokens issued with a lifetime of -1.
        long exp = System.currentTimeMillis() + 60000;
        Tokens[] rejected = {
                new Tokens(ok.bizToken, "unknown", ok.accessKeyId, ok.accessKeySecret, exp),        // 600011
                new Tokens(old.bizToken, old.stsToken, old.accessKeyId, old.accessKeySecret, exp),  // 600012
                new Tokens("other", ok.stsToken, ok.accessKeyId, ok.accessKeySecret, exp),          // 600013
                new Tokens(ok.bizToken, ok.stsToken, "other", ok.accessKeySecret, exp),             // 600014
                new Tokens(ok.bizToken, ok.stsToken, ok.accessKeyId, "other", exp)};                // 600015
        for (int i = 0; i < rejected.length; i++) {
            Tokens t = rejected[i];
            // The lambda can capture only an effectively final variable, so each array element is
            // first copied into t, since i changes.
            helper.setTokenUpdater(() -> t);
            // The expected code is built from the index: i = 0 gives "600011" and i = 4 gives
            // "600015", in the order of the array.
            assertEquals("60001" + (i + 1), send(helper, PHONE, 5000).getCode());
            // the cache is empty now: the updater is asked again, and has none
            helper.setTokenUpdater(() -> null);
            assertEquals("600003", send(helper, PHONE, 5000).getCode());
        }
    }
}
