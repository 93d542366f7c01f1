/*
 * Provides the shared behaviour that every channel adapter extends: configuration lookups go to
 * FusionConfigHelper, saved session data lives in FsLocalSaveHelper, and subclasses call the
 * after* methods once their channel SDK reports an init, login, logout, pay, exit or extend
 * result. Each after* method fetches the FsListener stored in FsLocalSaveHelper and forwards the
 * outcome to it. When no listener is stored it does nothing, except that pay results are then
 * logged as errors. Login also goes through JyApiManager to the Fusion server before the game
 * hears of success. Where shown, lifecycle calls are forwarded to ThirdComponentsUtil; the other
 * IAdapter methods are empty or return neutral defaults, so subclasses override only what their
 * channel needs.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.constant.JyESupportFunctionName;
import com.oblelio.fusionsdk.define.FusionExtendListenerType;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.entity.SDKUserInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.ApiCheckSdkCallback;
import com.oblelio.fusionsdk.inf.ApiLoginAccountCallback;
import com.oblelio.fusionsdk.inf.IFusionsdkCallFunctionCallback;
import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.net.JyApiManager;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.ThirdComponentsUtil;
import com.oblelio.fusionsdk.util.ThirdSdkUtil;

import java.util.Map;

/**
 * <p>Description:SDK渠道的基类</p>
 */
public abstract class BaseAdapter implements IAdapter {


    /**
     * Activity used by the after* callbacks, which have no activity parameter. It must be set
     * through setAppActivity before they fire, because afterInitSDK, afterLogoutSDK, afterPaySDK,
     * the one-argument afterLoginSDK and getExtrasConfig all read it.
     */
    protected Activity _appActivity = null;

    /**
     * 是否横屏
     */
    protected boolean _isLandScape = true;

    /**
     * 是否改写SDK自带登录框
     */
    protected boolean _isAdapterLoginDialog = false;

    /**
     * 是否已初始化成功
     */
    protected boolean _isSdkInitSucc = false;

    /**
     * These are the defaults returned by isUseBugly, isCheckPermission and isCheckPrivacy. The
     * first two have setters here. The privacy flag has no setter, so a subclass changes it by
     * assigning the field or by overriding isCheckPrivacy.
     */
    protected boolean _isUseBugly = true;
    protected boolean _isCheckPermission = false;
    protected boolean _isCheckPrivacy = true;

    public String getAppName(Activity activity) {
        return JyUtil.getAppName(activity, activity.getPackageName());
    }


    @Override
    public boolean isSdkInitSucc() {
        return this._isSdkInitSucc;
    }

    @Override
    public boolean isUseBugly() {
        return _isUseBugly;
    }

    public void setIsUserBugly(boolean isUseBugly) {
        this._isUseBugly = isUseBugly;
    }

    @Override
    public boolean isCheckPermission() {
        return _isCheckPermission;
    }

    public void setIsCheckPermission(boolean isCheckPermission) {
        this._isCheckPermission = isCheckPermission;
    }

    @Override
    public boolean isCheckPrivacy() {
        return _isCheckPrivacy;
    }

    @Override
    public String getSdkName() {
        return FusionConfigHelper.getInstance().getSdkName();
    }

    @Override
    public int getFsAppID() {
        return FusionConfigHelper.getInstance().getFsAppID();
    }

    @Override
    public String getSdkParam(String key) {
        return FusionConfigHelper.getInstance().getSdkParam(key);
    }

    @Override
    public boolean isDebugMode() {
        // Reads the "is_debug" SDK param and compares it with "true" ignoring case. "TRUE" or
        // "True" give true; a missing param, "1" or "yes" give false.
        boolean isDebug = false;
        String isDebugStr = this.getSdkParam("is_debug");
        if (isDebugStr != null && isDebugStr.toLowerCase().equals("true")) {
            isDebug = true;
        }
        return isDebug;
    }


    @Override
    public void setIsLandScape(boolean isLandScape) {
        this._isLandScape = isLandScape;
    }

    @Override
    public boolean isLandScape() {
        return this._isLandScape;
    }

    @Override
    public boolean isAdapterLoginDialog() {
        return this._isAdapterLoginDialog;
    }

    public void setIsAdapterLoginDialog(boolean isAdapterLoginDialog) {
        this._isAdapterLoginDialog = isAdapterLoginDialog;
    }

    @Override
    public void setAppActivity(Activity activity) {
        this._appActivity = activity;
    }

    public Activity getAppActivity() {
        return _appActivity;
    }

    @Override
    public String getLoginAccount() {
        return FsLocalSaveHelper.getInstance().getLoginAccount();
    }

    public void callCheckSdk(Activity activity, Map<String, String> dataMap, ApiCheckSdkCallback callback) {
        JyApiManager.getInstance().callCheckSdk(activity, dataMap, callback);
    }

    public Map<String, String> getFsLoginExts() {
        return FsLocalSaveHelper.getInstance().getFsLoginExts();
    }

    public void setFsPayExts(Map<String, String> payExts) {
        FsLocalSaveHelper.getInstance().setFsPayExts(payExts);
    }

    /**
     * Switching account reruns the subclass's login flow unchanged, with the same orientation
     * string.
     */
    @Override
    public void switchLogin(Activity activity, String gameOrientation) {
        this.login(activity, gameOrientation);
    }

    /**
     * Defaults for channels without a user center: none is reported, and showUserCenter ignores
     * the request.
     */
    @Override
    public boolean isShowUserCenter() {
        return false;
    }

    @Override
    public void showUserCenter(Activity activity, boolean isShow) {

    }

    @Override
    public void afterInitSDKFailed(int errCode, String errMsg) {
        afterInitSDK(false, errCode, errMsg);
    }

    @Override
    public void afterInitSDK() {
        afterInitSDK(true, 0, "");
    }

    /**
     * Shared path for both init outcomes. The public wrappers pass either success with code 0 and
     * an empty message, or failure with the channel's code and message. The success flag changes
     * only when a listener is stored; without one, isSdkInitSucc keeps its earlier value. On
     * success the game listener hears first and FusionSDK is told next, using the stored activity.
     * Failures pass 2 as the first argument, the same value every failure callback in this class
     * passes.
     */
    private void afterInitSDK(boolean isInitSuccess, int errCode, String errMsg) {
        JyLog.i("afterInitSDK,isInitSuccess=" + isInitSuccess);
        FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        if (fsListener != null) {
            if (isInitSuccess) {
                this._isSdkInitSucc = true;
                fsListener.onInitSuccess();
                FusionSDK.getInstance().onInitSuccess(this._appActivity);
            } else {
                this._isSdkInitSucc = false;
                fsListener.onInitFailed(2, errCode, errMsg);
            }
        }
    }

    @Override
    public void afterLogoutSDKFailed(int errCode, String errMsg) {
        afterLogoutSDK(false, errCode, errMsg);
    }

    @Override
    public void afterLogoutSDK() {
        afterLogoutSDK(true, 0, "");
    }

    /**
     * The listener is read now but used only after the delay, on the stored activity's UI thread.
     * Only a successful logout sets the saved logout state to true; afterLoginSDK sets it back to
     * false. The captured parameters must stay unchanged for the inner runnables to use them.
     */
    private void afterLogoutSDK(boolean isSuccess, int errCode, String errMsg) {
        JyLog.i("afterLogoutSDK,isSuccess=" + isSuccess);
        FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        if (fsListener != null) {

            // 延迟500ms后在UI线程回调登出结果
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        _appActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isSuccess) {
                                    FsLocalSaveHelper.getInstance().setLogoutState(true);
                                    fsListener.onLogoutSuccess();
                                } else {
                                    fsListener.onLogoutFailed(2, errCode, errMsg);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // If the sleeping thread is interrupted, only the stack trace is printed
                        // and neither logout callback runs.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Exit has only a success path; with no stored listener the call only writes the log line.
     */
    @Override
    public void afterExitSDK() {
        JyLog.i("afterExitSDK");
        FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        if (fsListener != null) {
            fsListener.onExitSuccess();
        }
    }

    @Override
    public void afterPaySDKFailed(int errCode, String errMsg) {
        afterPaySDK(false, errCode, errMsg);
    }

    /**
     * The game listener is told first. Then ThirdComponentsUtil receives the pay params saved in
     * FsLocalSaveHelper, and this second step runs even when no listener is stored.
     */
    @Override
    public void afterPaySDK() {
        afterPaySDK(true, 0, "");
        ThirdComponentsUtil.getInstance().onPaySuccess(_appActivity, FsLocalSaveHelper.getInstance().getFsPayParams());
    }

    /**
     * Unlike the other after* helpers, this one logs an error when the listener is missing, for
     * success and failure alike.
     */
    private void afterPaySDK(boolean isPaySuccess, int errCode, String errMsg) {
        JyLog.i("afterPaySDK,isPaySuccess=" + isPaySuccess);
        FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        if (fsListener != null) {
            if (isPaySuccess) {
                fsListener.onPaySuccess();
            } else {
                fsListener.onPayFailed(2, errCode, errMsg);
            }
        } else {
            JyLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
        }
    }

    /**
     * Sends the order and extra info to the server through JyApiManager under the configured SDK
     * name. No result is handed back to the caller or to the listener from here.
     */
    public void afterPayNotify(Activity activity, FsOrderInfo orderInfo, String extraInfo) {
        JyLog.i("afterPayNotify");
        String sdkName = FusionConfigHelper.getInstance().getSdkName();
        JyApiManager.getInstance().callPayNotify(activity, sdkName, orderInfo, extraInfo);
    }

    @Override
    public void afterExtendSDK(int type, String result) {
        JyLog.i("afterExtendSDK");
        FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        if (fsListener != null) {
            fsListener.onExtendResult(type, result);
        }
    }

    @Override
    public void afterExtendSDK(String key, String result) {
        JyLog.i("afterExtendSDK");
        FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        if (fsListener != null) {
            fsListener.onExtendResult(key, result);
        }
    }

    /**
     * The platform reported is the one last saved in FsLocalSaveHelper, not a value passed in.
     */
    @Override
    public void afterLoginSDKFailed(int errCode, String errMsg) {
        JyLog.i("afterLoginSDKFailed");
        FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
        String loginPlatform = FsLocalSaveHelper.getInstance().getLoginPlatform();
        if (fsListener != null) {
            fsListener.onLoginFailed(loginPlatform, 2, errCode, errMsg);
        }
    }

    /**
     * For channels with a single login path: the configured SDK name doubles as the login
     * platform, the stored activity is used, and no adapter callback is chained.
     */
    @Override
    public void afterLoginSDK(ApiLoginAccount loginAccountInfo) {
        String sdkName = FusionConfigHelper.getInstance().getSdkName();
        this.afterLoginSDK(this._appActivity, loginAccountInfo, sdkName, null);
    }

    /**
     * 该方法将会直接向Fusion服务器发出登录校验请求，
     *
     * @param activity
     * @param loginAccountInfo
     * @param loginPlatform
     * @param adapterCallback
     */
    public void afterLoginSDK(Activity activity, ApiLoginAccount loginAccountInfo, String loginPlatform, final IAdapterCallback adapterCallback) {
        JyLog.i("afterLoginSDK");
        // The channel result is saved and the logout state cleared before the server request. Both
        // are therefore already set while the check is in flight, whatever the server later
        // answers.
        FsLocalSaveHelper.getInstance().setSdkUserLoginRet(loginAccountInfo);
        FsLocalSaveHelper.getInstance().setLogoutState(false);
        String sdkName = this.getSdkName();
        JyApiManager.getInstance().callLoginAccount(activity, sdkName, loginPlatform, loginAccountInfo, new ApiLoginAccountCallback() {
            @Override
            public void onLoginAccountCallback(LoginUserInfo loginUser) {
                // When JyApiManager returns the server's user info, the listener gets
                // onLoginSuccess before adapterCallback runs. With no stored listener,
                // adapterCallback is skipped as well. loginUser must be non-null here, since
                // toString is called on it.
                FsListener fsListener = FsLocalSaveHelper.getInstance().getFsListener();
                if (fsListener != null) {
                    JyLog.i("loginUser = " + loginUser.toString());
                    fsListener.onLoginSuccess(loginPlatform, loginUser);
                    if (adapterCallback != null) {
                        adapterCallback.onCallback();
                    }
                }
                // The login stat is recorded whether or not a listener was present. It needs a
                // non-null accountName holder in loginAccountInfo.
                ThirdSdkUtil.getInstance().statLoginAccount(activity, loginPlatform, loginAccountInfo.accountName);
            }
        });

    }

    /**
     * The base class keeps no channel user info, so callers get null unless a subclass overrides
     * this.
     */
    @Override
    public SDKUserInfo queryUserInfo() {
        return null;
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleData) {

    }

    @Override
    public void showFloatView(Activity activity, boolean visible) {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Only a key equal to FusionExtendListenerType.getDesc(2) starts work. That request runs
     * asynchronously, and its description string reaches the game through afterExtendSDK(2, desc)
     * whether or not the request succeeded. The method itself always returns null. key must be
     * non-null, because equals is called on it.
     */
    @Override
    public String getExtrasConfig(String key) {
        if (key.equals(FusionExtendListenerType.getDesc(2))) {
            JyApiManager.getInstance().callFsExtInfoRequest(_appActivity, new JyRequestCallback() {
                @Override
                public boolean onRequestCallback(int requestId, boolean isSuccess, String desc) {
                    //自定义扩展内容，供SDKadapter在对应的回调中调用【此方法不能移除！！！】
                    afterExtendSDK(2, desc);
                    return false;
                }
            });
        }
        return null;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    /**
     * Start, resume, pause, stop and destroy are forwarded to ThirdComponentsUtil; overrides must
     * call super to keep that forwarding.
     */
    @Override
    public void onStart(Activity activity) {
        ThirdComponentsUtil.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        ThirdComponentsUtil.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ThirdComponentsUtil.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        ThirdComponentsUtil.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ThirdComponentsUtil.getInstance().onDestroy(activity);
    }

    /**
     * The remaining lifecycle and system hooks are empty defaults for subclasses to fill with
     * their channel SDK's calls.
     */
    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * No optional functions are supported by default: isSupportMethod returns false and both
     * callFunction forms return null.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public String callFunction(Activity activity, JyESupportFunctionName functionName, String params, IFusionsdkCallFunctionCallback callback) {
        return null;
    }

    @Override
    public String callFunction(Activity activity, String functionName, String params) {
        return null;
    }

    /**
     * Neutral defaults for channels without a URL, card verification or pay tokens: empty strings,
     * age 0 and verification off.
     */
    @Override
    public String getSdkUrl() {
        return "";
    }

    @Override
    public int getCardVerifyAge() {
        return 0;
    }

    @Override
    public boolean getIsCardVerify() {
        return false;
    }

    @Override
    public String getPayTokens() {
        return "";
    }
}
