/*
 * Game-side callback, set through FsLocalSaveHelper.setFsListener. JyApiManager reports failed
 * fusion login checks through onLoginFailed with errType 1, the server's code (-1 if absent) and
 * msg.
 */
package com.oblelio.fusionsdk.listener;

import com.oblelio.fusionsdk.entity.LoginUserInfo;

import java.util.Map;

/**
 * 游戏实现的融合SDK回调。
 * 失败回调的第一个参数为出错的一方：1 = 融合服务器，2 = 渠道SDK。
 */
public interface FsListener {

    void onInitSuccess();

    void onInitFailed(int errType, int errCode, String errMsg);

    void onLoginSuccess(String loginPlatform, LoginUserInfo loginUser);

    void onLoginFailed(String loginPlatform, int errType, int errCode, String errMsg);

    void onLogoutSuccess();

    void onLogoutFailed(int errType, int errCode, String errMsg);

    void onPaySuccess();

    void onPayFailed(int errType, int errCode, String errMsg);

    void onExitSuccess();

    void onExtendResult(int type, String result);

    /**
     * String-keyed overload beside the int-typed one above.
     */
    void onExtendResult(String key, String result);

    void onCallFunctionResult(String functionName, Map<String, Object> result);
}
