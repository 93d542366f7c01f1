/*
 * Defines what a channel adapter provides to the fusion layer: configuration queries, user
 * actions, result hooks and forwarded lifecycle and system callbacks. Actions such as initSDK,
 * login, switchLogin, logout, pay and exit take the current Activity. Their outcomes come back
 * through the after* hooks, which mostly come in pairs: a Failed variant with an error code and
 * message, and a success variant. Activity lifecycle and system callbacks are mirrored one for
 * one, so an implementation receives them unchanged. isSupportMethod and the callFunction
 * overloads add a string-keyed extension point beside the fixed methods.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.oblelio.fusionsdk.constant.JyESupportFunctionName;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.SDKUserInfo;
import com.oblelio.fusionsdk.inf.IFusionsdkCallFunctionCallback;

import org.json.JSONObject;

/**
 * 渠道适配器接口
 */
public interface IAdapter {

    boolean isSdkInitSucc();

    boolean isUseBugly();

    boolean isCheckPermission();

    boolean isCheckPrivacy();

    boolean isShowExitDialog();

    String getSdkName();

    int getFsAppID();

    String getSdkParam(String key);

    boolean isDebugMode();

    void setIsLandScape(boolean isLandScape);

    boolean isLandScape();

    boolean isAdapterLoginDialog();

    void setAppActivity(Activity activity);

    String getLoginAccount();

    void initSDK(Activity activity);

    void login(Activity activity, String gameOrientation);

    void switchLogin(Activity activity, String gameOrientation);

    void logout(Activity activity);

    /**
     * Receives the fusion order, the role the purchase is for and a raw JSONObject of extra data;
     * the interface sets no rule on which of them may be null.
     */
    void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameInfo, JSONObject jsObject);

    void exit(Activity activity);

    boolean isShowUserCenter();

    void showUserCenter(Activity activity, boolean isShow);

    void afterInitSDKFailed(int errCode, String errMsg);

    void afterInitSDK();

    void afterLogoutSDKFailed(int errCode, String errMsg);

    void afterLogoutSDK();

    void afterExitSDK();

    void afterPaySDKFailed(int errCode, String errMsg);

    void afterPaySDK();

    void afterExtendSDK(int type, String result);

    /**
     * String-keyed twin of the int overload above; FsListener has the same pair of onExtendResult
     * overloads, and FusionExtendListenerType.getDesc maps int type 2 to a string key.
     */
    void afterExtendSDK(String key, String result);

    void afterLoginSDKFailed(int errCode, String errMsg);

    void afterLoginSDK(ApiLoginAccount loginAccountInfo);

    SDKUserInfo queryUserInfo();

    void submitGameRoleInfo(Activity activity, GameRoleInfo roleData);

    void showFloatView(Activity activity, boolean visible);

    void onBackPressed();

    String getExtrasConfig(String key);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    boolean isSupportMethod(String methodName);

    String callFunction(Activity activity, JyESupportFunctionName functionName, String params, IFusionsdkCallFunctionCallback callback);

    String callFunction(Activity activity, String functionName, String params);

    String getSdkUrl();

    int getCardVerifyAge();

    boolean getIsCardVerify();

    String getPayTokens();
}
