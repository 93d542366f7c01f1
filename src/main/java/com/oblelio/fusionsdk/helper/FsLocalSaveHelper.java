/*
 * Process-wide singleton holding the fusion session: the game's listener, init parameters, login
 * platform and account, the channel login result and pay extras. All of these live in memory only;
 * the privacy confirmation is the one value written to SharedPreferences.
 * JyApiManager.callLoginAccount writes the platform and clears the account before the server
 * check, then stores the verified account on success, and it looks up the listener here to report
 * failures. Setters keep the caller's references, so later changes to a stored map show through
 * the getters.
 */
package com.oblelio.fusionsdk.helper;

import android.content.Context;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.listener.FsListener;

import java.util.Map;

/**
 * 融合SDK的会话状态；隐私协议的确认保存在SharedPreferences中，重启后仍有效
 */
public class FsLocalSaveHelper {
    private static final String SP_NAME = "fusion_local_save";
    private static final String KEY_PRIVACY_CONFIRM = "privacy_confirm";
    private static FsLocalSaveHelper instance;

    private FsListener fsListener;
    private Map<String, String> fsInitParams;
    private String loginPlatform;
    private String loginAccount;
    private ApiLoginAccount sdkUserLoginRet;
    /**
     * Starts true, so getLoginAccount returns null until setLogoutState(false) is called, even
     * when an account has already been stored.
     */
    private boolean isLogout = true;
    private Map<String, String> fsPayExts;

    public static synchronized FsLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new FsLocalSaveHelper();
        }
        return instance;
    }

    public FsListener getFsListener() {
        return fsListener;
    }

    public void setFsListener(FsListener fsListener) {
        this.fsListener = fsListener;
    }

    public Map<String, String> getFsInitParams() {
        return fsInitParams;
    }

    public void setFsInitParams(Map<String, String> fsInitParams) {
        this.fsInitParams = fsInitParams;
    }

    public String getLoginPlatform() {
        return loginPlatform;
    }

    public void setLoginPlatform(String loginPlatform) {
        this.loginPlatform = loginPlatform;
    }

    /**
     * 融合服务器校验通过的账号，登出后为null
     */
    public String getLoginAccount() {
        return isLogout ? null : loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setSdkUserLoginRet(ApiLoginAccount sdkUserLoginRet) {
        this.sdkUserLoginRet = sdkUserLoginRet;
    }

    public void setLogoutState(boolean isLogout) {
        this.isLogout = isLogout;
    }

    /**
     * 渠道登录结果中的扩展参数
     */
    public Map<String, String> getFsLoginExts() {
        // Null until setSdkUserLoginRet is called, and also null when the stored result has no ext
        // map.
        return sdkUserLoginRet == null ? null : sdkUserLoginRet.ext;
    }

    public void setFsPayExts(Map<String, String> fsPayExts) {
        this.fsPayExts = fsPayExts;
    }

    /**
     * 支付参数即游戏通过setFsPayExts设置的支付扩展参数
     */
    public Map<String, String> getFsPayParams() {
        return fsPayExts;
    }

    public boolean isPrivacyConfirm(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PRIVACY_CONFIRM, false);
    }

    public void setIsPrivacyConfirm(Context context, boolean isConfirm) {
        // apply writes to disk asynchronously, but isPrivacyConfirm sees the new value at once
        // through the shared in-memory preferences.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_PRIVACY_CONFIRM, isConfirm).apply();
    }
}
