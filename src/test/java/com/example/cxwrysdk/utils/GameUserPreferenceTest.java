/*
 * Checks that the float ball pages from a login reply survive a save and a read-back.
 * Utils.saveSeferencegameuser stores them, and Utils.getSeferencegameuser restores them into
 * AppConfig. Each value must come back in its own field, and CXW_TUIJIAN must stay empty.
 */
package com.example.cxwrysdk.utils;

import static com.example.cxwrysdk.http.ServerTestSupport.call;
import static com.example.cxwrysdk.http.ServerTestSupport.newSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.sdk.WZSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.sdkserver.SdkServer;

/** The float ball pages of a login reply, saved and read back on the next start. */
@RunWith(RobolectricTestRunner.class)
public class GameUserPreferenceTest {

    @Test
    public void savedLoginPagesAreReadBackUnderTheirOwnFields() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A server session must exist before the stub server accepts the login.
        newSession();
        String uname = "gp" + System.nanoTime();
        SdkServer.createAccount(uname, "pw123456");
        LoginMessage m = call(r -> WZSDK.get().startLogon(ctx, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, uname, "pw123456", r));
        // The stub's reply carries a libaourl containing "libao", so the round trip is checked on
        // a non-empty value.
        assertTrue(m.getLibaourl().contains("libao"));
        Utils.saveSeferencegameuser(ctx, m);

        // The fields are cleared first, so after the read they can only hold values restored from
        // the saved reply.
        AppConfig.libaourl = "";
        AppConfig.TUIJIAN_STATUS = "";
        AppConfig.CXW_TUIJIAN = "";
        Utils.getSeferencegameuser(ctx);
        assertEquals(m.getLibaourl(), AppConfig.libaourl);
        assertEquals(m.getTuijianstatus(), AppConfig.TUIJIAN_STATUS);
        // CXW_TUIJIAN must stay empty after the read, so the saved status value does not spill
        // into this field.
        assertEquals("", AppConfig.CXW_TUIJIAN);
    }
}
