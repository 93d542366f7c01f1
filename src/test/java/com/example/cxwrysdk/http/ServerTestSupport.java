package com.example.cxwrysdk.http;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.cxwrysdk.UiTestBase;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.InitMsg;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.sdk.WZSDK;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;
import java.util.function.Supplier;

import stubs.sdkserver.SdkServer;

/** Test support for the SDK server paths: waiting for replies, a session and a logged-in account. */
public class ServerTestSupport {

    /** Waits as UiTestBase.waitFor does until the supplier gives non-null, and returns it. */
    public static <T> T await(Supplier<T> value) {
        UiTestBase.waitFor(() -> value.get() != null);
        // The supplier is read a second time, so once it has given non-null it must keep doing so.
        return value.get();
    }

    public static class Reply implements ApiRequestListener {
        public volatile Object obj;
        public volatile Integer error;
        /**
         * done is written last in both callbacks, and all fields are volatile. A waiter that sees
         * done therefore also sees obj or error.
         */
        volatile boolean done;

        public void onSuccess(Object o) { obj = o; done = true; }

        public void onError(int code) { error = code; done = true; }
    }

    /** Runs one request and returns its parsed reply (fails on a transport error). */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<Reply> start) {
        Reply r = new Reply();
        start.accept(r);
        // The supplier yields the Reply itself once done, so the wait ends on either callback.
        await(() -> r.done ? r : null);
        // error stays null on success. On failure the message shows the code.
        assertTrue("onError " + r.error, r.error == null);
        assertNotNull(r.obj);
        return (T) r.obj;
    }

    /** A fresh server session in AppConfig, as InitData stores it. */
    public static void newSession() {
        SdkServer.start();
        InitMsg m = call(r -> WZSDK.get().startInit(RuntimeEnvironment.getApplication(), AppConfig.appId, AppConfig.appKey, AppConfig.agnet, r));
        AppConfig.Token = m.getToken();
        AppConfig.Sessid = m.getSessid();
    }

    /** A new session logged in to a new account; returns the uid (also in AppConfig.uid). */
    public static String loginNewAccount(String uname) {
        newSession();
        SdkServer.createAccount(uname, "pw123456");
        LoginMessage m = call(r -> WZSDK.get().startLogon(RuntimeEnvironment.getApplication(), AppConfig.appId, AppConfig.appKey, AppConfig.agnet, uname, "pw123456", r));
        // A refused login fails here with the server's own message.
        assertTrue(m.getMsg(), m.getResult());
        AppConfig.uid = m.getUid();
        return m.getUid();
    }
}
