/*
 * Records each FsListener callback as a string in events, in arrival order, and keeps the
 * LoginUserInfo of the last login success. has and count match events by prefix, so a short prefix
 * matches several callbacks.
 */
package com.oblelio.fusionsdk;

import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.listener.FsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The game's listener: records every callback as "name:args". */
public class RecordingFsListener implements FsListener {
    public final List<String> events = new ArrayList<>();
    public LoginUserInfo loginUser;

    /**
     * A prefix match, so has("init") is true for both initSuccess and initFailed; an empty list
     * gives false.
     */
    public boolean has(String prefix) {
        for (String e : events) {
            if (e.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts prefix matches; count("logoutSuccess") reaches 2 after two logouts.
     */
    public int count(String prefix) {
        int n = 0;
        for (String e : events) {
            if (e.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @Override public void onInitSuccess() { events.add("initSuccess"); }
    /**
     * Only the type is kept, so "initFailed:2" ignores the code and the message.
     */
    @Override public void onInitFailed(int t, int c, String m) { events.add("initFailed:" + t); }
    @Override public void onLoginSuccess(String p, LoginUserInfo u) { loginUser = u; events.add("loginSuccess:" + p); }
    /**
     * Records the platform, type and code, for example "loginFailed:shunchen2:1:1001"; the message
     * is dropped.
     */
    @Override public void onLoginFailed(String p, int t, int c, String m) { events.add("loginFailed:" + p + ":" + t + ":" + c); }
    @Override public void onLogoutSuccess() { events.add("logoutSuccess"); }
    @Override public void onLogoutFailed(int t, int c, String m) { events.add("logoutFailed"); }
    @Override public void onPaySuccess() { events.add("paySuccess"); }
    @Override public void onPayFailed(int t, int c, String m) { events.add("payFailed"); }
    @Override public void onExitSuccess() { events.add("exitSuccess"); }
    @Override public void onExtendResult(int type, String r) { events.add("extend:" + type + ":" + r); }
    @Override public void onExtendResult(String key, String r) { events.add("extend:" + key + ":" + r); }
    /**
     * Keeps only the "isConfirm" entry of the result, so r must not be null.
     */
    @Override public void onCallFunctionResult(String f, Map<String, Object> r) { events.add("call:" + f + ":" + r.get("isConfirm")); }
}
