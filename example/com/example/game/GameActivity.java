/*
 * Acts as the host game. onCreate starts the fusion layer with an empty parameter map and this
 * activity as its listener. The public methods let a test trigger login, role reports, pay, logout
 * and exit through the adapter that the fusion layer returns. Every listener callback goes through
 * print(), which appends a line to heard and echoes it to standard output. As a result, heard
 * keeps the callbacks in the order they arrived.
 */
package com.example.game;

import android.os.Bundle;

import com.example.cxwrysdk.common.CXWActivity;
import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.listener.FsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example game: the host's part only. It starts the fusion layer, makes the calls a game makes
 * and prints each listener callback.
 */
public class GameActivity extends CXWActivity implements FsListener {

    /** Every callback heard, in order. */
    public final List<String> heard = new ArrayList<>();
    /**
     * Template role used by submitRole and pay. The first argument is the data type and the second
     * the server id, and the two trailing longs are the create and level-up times, both the same
     * fixed value.
     */
    private final GameRoleInfo role = new GameRoleInfo(1, 1, "S1", "r1001", "Hero", 10, 0, "100", "", 1700000000L, 1700000000L);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init is started here, so building the activity with setup() is what triggers it. The
        // outcome arrives later through onInitSuccess or onInitFailed.
        FusionSDK.getInstance().init(this, new HashMap<>(), this);
    }

    public void login() {
        FusionSDK.getInstance().getAdapter().login(this, "landscape");
    }

    public void submitRole(int dataType) {
        // Rebuilds the role from the template with only the data type changed, so each report
        // carries the same server, role, level, coins and times.
        FusionSDK.getInstance().getAdapter().submitGameRoleInfo(this, new GameRoleInfo(dataType, role.getServerID(), role.getServerName(),
                role.getRoleID(), role.getRoleName(), role.getRoleLevel(), 0, role.getCoinNum(), "", role.getCreateRoleTime(), role.getLevelupTime()));
    }

    public void pay() {
        // The order id is "FS" followed by the current time in milliseconds, for example
        // FS1700000000123. The amount is 6 and the role is the template; the last argument is
        // null.
        FusionSDK.getInstance().getAdapter().pay(this, new FsOrderInfo("FS" + System.currentTimeMillis(), "gold60", "60 gold", 6), role, null);
    }

    public void logout() {
        FusionSDK.getInstance().getAdapter().logout(this);
    }

    public void exit() {
        FusionSDK.getInstance().getAdapter().exit(this);
    }

    /**
     * Every callback passes through this one method, so heard and the console show the same lines
     * in the same order.
     */
    private void print(String line) {
        heard.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    public void onInitSuccess() {
        print("onInitSuccess");
    }

    @Override
    public void onInitFailed(int errType, int errCode, String errMsg) {
        print("onInitFailed " + errType + " " + errCode + " " + errMsg);
    }

    @Override
    public void onLoginSuccess(String loginPlatform, LoginUserInfo loginUser) {
        print("onLoginSuccess " + loginPlatform + " " + loginUser);
    }

    @Override
    public void onLoginFailed(String loginPlatform, int errType, int errCode, String errMsg) {
        print("onLoginFailed " + loginPlatform + " " + errType + " " + errCode + " " + errMsg);
    }

    @Override
    public void onLogoutSuccess() {
        print("onLogoutSuccess");
    }

    @Override
    public void onLogoutFailed(int errType, int errCode, String errMsg) {
        print("onLogoutFailed " + errType + " " + errCode + " " + errMsg);
    }

    @Override
    public void onPaySuccess() {
        print("onPaySuccess");
    }

    @Override
    public void onPayFailed(int errType, int errCode, String errMsg) {
        print("onPayFailed " + errType + " " + errCode + " " + errMsg);
    }

    @Override
    public void onExitSuccess() {
        print("onExitSuccess");
    }

    /**
     * Both onExtendResult overloads print in the same form, so in heard an int type and a string
     * key can only be told apart by the value itself.
     */
    @Override
    public void onExtendResult(int type, String result) {
        print("onExtendResult " + type + " " + result);
    }

    @Override
    public void onExtendResult(String key, String result) {
        print("onExtendResult " + key + " " + result);
    }

    @Override
    public void onCallFunctionResult(String functionName, Map<String, Object> result) {
        print("onCallFunctionResult " + functionName + " " + result);
    }
}
