/*
 * Drives a phone-number gateway auth helper through two flows: one-tap login, and verifying the
 * device's own number. init registers a single token listener. checkLogin and checkVerification
 * each set the isLogin flag before starting an environment check, and the listener routes every
 * later result by that flag to loginSuccessState or VerificationSuccessState. In login mode the
 * token is passed to login, which calls the server, copies the returned account into AppConfig
 * statics and preferences, and reports to analytics; every failure there falls back to
 * loginUtil.startLogin. init and setLoginUtil must both run before any check, because the helper
 * and loginUtil are used without null checks.
 */
package com.example.cxwrysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.sdk.WZSDK;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLogin {

    /**
     * Used as the helper's context, as the toast context, as the argument to startLogin and as the
     * runOnUiThread target.
     */
    private final Activity activity;
    /**
     * Mode shared by the check methods and the one listener. The last check call decides how every
     * later callback is routed. It starts as true, so results arriving before any check are
     * treated as login.
     */
    private boolean isLogin = true;
    /**
     * Null until init runs.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * Null until setLoginUtil runs. It supplies the fallback normal login and receives the final
     * login result through wrapLoginInfo.
     */
    private LoginUtil loginUtil;

    public OneLogin(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so setup can be chained, for example new OneLogin(a).setLoginUtil(u).init(key).
     */
    public OneLogin setLoginUtil(LoginUtil loginUtil) {
        this.loginUtil = loginUtil;
        return this;
    }


    /**
     * @description *初始化SDK
     */

    public void init(String key) {
        // The listener created here is the only place results of checkEnvAvailable, getLoginToken
        // and getVerifyToken arrive; none of those calls returns its outcome directly.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(activity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                Log.e("kk", "onTokenSuccess");
                if (isLogin) {
                    loginSuccessState(s);
                } else {
                    VerificationSuccessState(s);
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Log.e("kk", "onTokenFailed: " + s);
                // In login mode a failure drops to normal login. In verification mode the raw
                // failure string is only shown as a toast and nothing else happens.
                if (isLogin) {
                    loginUtil.startLogin(activity);
                } else {
                    Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The key is applied after the instance exists, so init is the only place it is set;
        // calling init again re-registers a new listener.
        mAlicomAuthHelper.setAuthSDKInfo(key);
    }


    /**
     * @description *一键登陆页面配置
     */

    public void checkLogin() {
        // One-tap is skipped only when both values are non-empty. login writes these two keys
        // after a successful server login, so once one-tap has succeeded, later calls go straight
        // to normal login.
        String account = SPStaticUtils.getString("Account");
        String password = SPStaticUtils.getString("Password");

        // 已保存账号密码时直接走普通登录
        if (!account.isEmpty() && !password.isEmpty()) {
            loginUtil.startLogin(activity);
            return;
        }
        // The flag is set before the check so the asynchronous result is routed to
        // loginSuccessState.
        isLogin = true;
        // The check's outcome comes back through the listener from init. A code of 600024 there is
        // what leads loginSuccessState to request the login token.
        mAlicomAuthHelper.checkEnvAvailable(2);
        String slogan = "\u4e3a\u4e86\u60a8\u7684\u8d26\u53f7\u5b89\u5168\uff0c\u8bf7\u5148\u7ed1\u5b9a\u624b\u673a\u53f7";


        // The width is 80% of the screen converted from px to dp. For example, a 1080 px wide
        // screen gives 864 px, which px2dp turns into 288 dp at density 3. Height and offsets are
        // given directly in dp.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setDialogWidth(SizeUtils.px2dp(ScreenUtils.getAppScreenWidth() * 0.8F))  //设置弹窗的宽度
                        .setDialogHeight(300)  //设置弹窗高度
                        .setAppPrivacyColor(0xff888888, Color.parseColor("#002E00"))  //设置隐私条款文字的颜色
                        .setPrivacyState(true)  //设置隐私条款的checkbox是否勾选
                        .setCheckboxHidden(true)  //设置checkbox是否隐藏
                        .setNavHidden(true)  //导航栏是否隐藏
                        .setSwitchAccHidden(true)  //切换其他登录方式是否隐藏
                        .setNavReturnHidden(true)  //导航返回是否隐藏
                        .setDialogBottom(false)//弹窗是否居底
                        .setPackageName("mPackageName")  //设置包名
                        .setNavColor(0)  //导航栏的颜色
                        .setWebNavColor(Color.BLUE)  //Web页面导航栏的颜色
                        .setLogoHidden(true)  //设置logo图标是否隐藏
                        .setLogoHeight(0)  // 设置logo的高度
                        .setSloganOffsetY(0)  // 设置slogan的偏移
                        .setNumFieldOffsetY(30) //设置手机号码框的偏移
                        .setLogBtnOffsetY(100)  //设置登录按钮的偏移
                        .setSwitchAccHidden(false) //设置切换其他登录方式是否隐藏
                        .setSwitchOffsetY(160)  //设置切换其他登录方式的偏移
                        .setSwitchAccTextSizeDp(16)  // 是设置切换其他登录方式文案的文字大小
                        .setPrivacyOffsetY(200)  // 设置隐私条款距离y轴距离
                        .setNumberSizeDp(20)  //设置手机号码的大小 单位 DP
                        .setLogBtnMarginLeftAndRight(15)  //设置登录按钮的边距
                        .setLogBtnTextSizeDp(16)  //登录按钮的字体大小 单位dp
                        .setLogBtnBackgroundPath("login_btn_bg")  // 设置登录按钮的背景路径
                        .setSloganText(slogan)  //设置slogan 文案
                        .setSloganTextSizeDp(11)
                        .setPageBackgroundPath("dialog_page_background")  //设置授权页面的背景资源
                        .setAuthPageActIn("in_activity", "out_activity")  //设置授权页面的进场动画
                        .setAuthPageActOut("in_activity", "out_activity")  //设置授权页面的出场动画
                        .setVendorPrivacyPrefix("\u300a")  //自定义协议的头部
                        .setVendorPrivacySuffix("\u300b")  //自定义协议的尾部
                        .create());

    }


    /**
     * @description *本机号码校验页面配置
     */

    public void checkVerification() {
        // Switches routing to VerificationSuccessState; unlike checkLogin, there is no
        // saved-credential shortcut here.
        isLogin = false;
        mAlicomAuthHelper.checkEnvAvailable(2);
        String slogan = "\u4e3a\u4e86\u60a8\u7684\u8d26\u53f7\u5b89\u5168\uff0c\u8bf7\u5148\u7ed1\u5b9a\u624b\u673a\u53f7";

        // Same dialog as checkLogin except for the privacy connector texts, the operator index and
        // the protocol action.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setDialogWidth(SizeUtils.px2dp(ScreenUtils.getAppScreenWidth() * 0.8F))  //设置弹窗的宽度
                        .setDialogHeight(300)  //设置弹窗高度
                        .setAppPrivacyColor(0xff888888, Color.parseColor("#002E00"))  //设置隐私条款文字的颜色
                        .setPrivacyConectTexts(new String[]{",", "", "\u548c"})
                        .setPrivacyOperatorIndex(2)
                        .setPrivacyState(true)  //设置隐私条款的checkbox是否勾选
                        .setCheckboxHidden(true)  //设置checkbox是否隐藏
                        .setNavHidden(true)  //导航栏是否隐藏
                        .setSwitchAccHidden(true)  //切换其他登录方式是否隐藏
                        .setNavReturnHidden(true)  //导航返回是否隐藏
                        .setDialogBottom(false)//弹窗是否居底
                        .setProtocolAction("com.aliqin.mytel.protocolWeb")
                        .setPackageName("mPackageName")  //设置包名
                        .setNavColor(0)  //导航栏的颜色
                        .setWebNavColor(Color.BLUE)  //Web页面导航栏的颜色
                        .setLogoHidden(true)  //设置logo图标是否隐藏
                        .setLogoHeight(0)  // 设置logo的高度
                        .setSloganOffsetY(0)  // 设置slogan的偏移
                        .setNumFieldOffsetY(30) //设置手机号码框的偏移
                        .setLogBtnOffsetY(100)  //设置登录按钮的偏移
                        .setSwitchAccHidden(false) //设置切换其他登录方式是否隐藏
                        .setSwitchOffsetY(160)  //设置切换其他登录方式的偏移
                        .setSwitchAccTextSizeDp(16)  // 是设置切换其他登录方式文案的文字大小
                        .setPrivacyOffsetY(200)  // 设置隐私条款距离y轴距离
                        .setNumberSizeDp(20)  //设置手机号码的大小 单位 DP
                        .setLogBtnMarginLeftAndRight(15)  //设置登录按钮的边距
                        .setLogBtnTextSizeDp(16)  //登录按钮的字体大小 单位dp
                        .setLogBtnBackgroundPath("login_btn_bg")  // 设置登录按钮的背景路径
                        .setSloganText(slogan)  //设置slogan 文案
                        .setSloganTextSizeDp(11)
                        .setPageBackgroundPath("dialog_page_background")  //设置授权页面的背景资源
                        .setAuthPageActIn("in_activity", "out_activity")  //设置授权页面的进场动画
                        .setAuthPageActOut("in_activity", "out_activity")  //设置授权页面的出场动画
                        .setVendorPrivacyPrefix("\u300a")  //自定义协议的头部
                        .setVendorPrivacySuffix("\u300b")  //自定义协议的尾部
                        .create());

    }

    /**
     * @param s 授权成功回调
     */
    public void loginSuccessState(String s) {
        // If the callback string lacks "msg" or "code", a JSONException is thrown. It is only
        // printed, so neither the login nor the fallback path runs.
        try {
            JSONObject result = new JSONObject(s);
            Log.e("kk", "\u4e00\u952e\u767b\u5f55\u56de\u8c03\u72b6\u6001:" + result.getString("msg"));
            /*
             * 600024   调起登录弹窗
             * 600000   拿到token后登录
             * 600001   不处理
             * 其他     提示后转普通登录
             */

            switch (result.getString("code")) {
                // Treated as a non-final status, so the dialog stays as it is.
                case "600001":
                    break;
                // The loading indicator and the page are closed before the server call, so any
                // failure in login can open normal login with no auth page on top.
                case "600000":
                    Log.e("kk", "token received");
                    mAlicomAuthHelper.hideLoginLoading();
                    mAlicomAuthHelper.quitLoginPage();
                    login(activity, result.getString("token"));
                    break;
                // Reached after the environment check from checkLogin. It requests the login token
                // with a 5000 ms timeout, and the outcome returns through onTokenSuccess (600000)
                // or onTokenFailed.
                case "600024":
                    Log.e("kk", "successState: \u5141\u8bb8\u83b7\u53d6token \u8c03\u8d77\u767b\u5f55\u5f39\u7a97");
                    mAlicomAuthHelper.getLoginToken(activity, 5000);
                    break;
                // Any other code closes the page and falls back to normal login, after showing the
                // SDK message.
                default:
                    Toast.makeText(activity, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    mAlicomAuthHelper.hideLoginLoading();
                    mAlicomAuthHelper.quitLoginPage();
                    loginUtil.startLogin(activity);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param s 手机号校验成功回调
     */
    public void VerificationSuccessState(String s) {
        // Same parsing as loginSuccessState; a JSONException is only printed.
        try {
            JSONObject result = new JSONObject(s);
            Log.e("kk", "\u4e00\u952e\u767b\u5f55\u56de\u8c03\u72b6\u6001:" + result.getString("msg"));
            /*
             * 600024   调起验证弹窗
             * 600000   拿到token后关闭页面
             * 600001   不处理
             * 其他     提示后关闭页面
             */

            switch (result.getString("code")) {
                case "600001":
                    break;
                // In verification mode the token is not read or sent anywhere; a success only
                // closes the page.
                case "600000":
                    Log.e("kk", "token received");
                    mAlicomAuthHelper.hideLoginLoading();
                    mAlicomAuthHelper.quitLoginPage();
                    break;
                // Requests the verification token with a 5000 ms timeout; its result comes back
                // through the same listener while isLogin is false.
                case "600024":
                    Log.e("kk", "successState: \u5141\u8bb8\u83b7\u53d6token \u8c03\u8d77\u9a8c\u8bc1\u5f39\u7a97");
                    mAlicomAuthHelper.getVerifyToken(5000);
                    break;
                // Unlike login mode, a failure here shows the message and closes the page, with no
                // fallback flow.
                default:
                    Toast.makeText(activity, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    mAlicomAuthHelper.hideLoginLoading();
                    mAlicomAuthHelper.quitLoginPage();
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 一键登录未通过（授权页已关闭）：提示后转普通登录
     */
    private void toNormalLogin(String msg) {
        // Posts both the toast and the fallback to the UI thread, because this is reached from the
        // request listener callbacks.
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            loginUtil.startLogin(activity);
        });
    }

    /**
     * @Description: 登录
     */
    private void login(Context context, String token) {
        // Sends the gateway token together with the app id, key and agnet from AppConfig; the
        // result arrives in one of the two callbacks below.
        WZSDK.get().startLogon(context, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, token, new ApiRequestListener() {
            @Override
            public void onSuccess(Object result) {
                // A null result is handled like a network error: analytics failure, a failed
                // wrapLoginInfo, then normal login.
                if (result != null) {
                    LoginMessage userBaseInfo = (LoginMessage) result;
                    // A false result means the server rejected the login; its message is shown
                    // before falling back.
                    if (userBaseInfo.getResult()) {
                        // These AppConfig statics are global session state that other code reads
                        // after login, so they are filled before any event that reports success.
                        AppConfig.gametoken = userBaseInfo.getGametoken();
                        AppConfig.time = userBaseInfo.getTime();
                        AppConfig.uid = userBaseInfo.getUid();
                        AppConfig.userName = userBaseInfo.getUname();
                        AppConfig.USERURL = userBaseInfo.getUserurl();
                        AppConfig.ORDERURL = userBaseInfo.getOrderurl();
                        AppConfig.GIFTMONEYURL = userBaseInfo.getGiftmoneyurl();
                        AppConfig.libaourl = userBaseInfo.getLibaourl();
                        AppConfig.CXW_COUPONURL = userBaseInfo.getCouponurl();
                        AppConfig.CXW_SERVICES = userBaseInfo.getServicesurl();
                        AppConfig.CXW_TUIJIAN = userBaseInfo.getTuijianurl();
                        AppConfig.USERURL_STATUS = userBaseInfo.getUserurlstatus();
                        AppConfig.ORDERURL_STATUS = userBaseInfo.getOrderurlstatus();
                        AppConfig.GIFTMONEYURL_STATUS = userBaseInfo.getGiftmoneyurlstatus();
                        AppConfig.TUIJIAN_STATUS = userBaseInfo.getTuijianstatus();
                        AppConfig.LIBAOURL_STATUS = userBaseInfo.getLibaourlstatus();
                        AppConfig.CXW_COUPONURL_STATUS = userBaseInfo.getVoucherurlstatus();
                        AppConfig.SERVICES_STATUS = userBaseInfo.getServicestatus();
                        // ReYun registration is given the uid, not the user name.
                        ReYunUtil.get().register(userBaseInfo.getUid());
                        Utils.saveSeferencegameuser(context, userBaseInfo);
                        // The credentials are stored three ways. The SPStaticUtils writes are what
                        // make the next checkLogin skip one-tap.
                        AppConfig.saveMap(userBaseInfo.getUname(), userBaseInfo.getPwd(), userBaseInfo.getUid()); //账号本地保存
                        SPStaticUtils.put("Account", userBaseInfo.getUname());
                        SPStaticUtils.put("Password", userBaseInfo.getPwd());
                        AppConfig.isShow = true;
                        CXWSDK.saveUserToSd(context);
                        AppConfig.isLogout = false;
                        // AppConfig.uid was already updated above, so the #login_state event
                        // carries the new uid. setUser and setName are chained on the same
                        // TapDBUtils instance.
                        TapDBUtils.get().loginState(true).setUser(userBaseInfo.getUid()).setName(userBaseInfo.getUname());
                        // Reports success last, once the stored and analytics state already
                        // reflects the new account.
                        loginUtil.wrapLoginInfo("success", userBaseInfo.getMsg(), userBaseInfo.getUname(), userBaseInfo.getUid(), userBaseInfo.getTime(), userBaseInfo.getGametoken(), AppConfig.Sessid);
                        // Runs on the UI thread and uses CXWSDK.mContext rather than this
                        // activity.
                        activity.runOnUiThread(() -> CXWSDK.isCertification(CXWSDK.mContext));
                    } else {
                        // The failed wrapLoginInfo is sent before the fallback, with every field
                        // empty.
                        TapDBUtils.get().loginState(false);
                        loginUtil.wrapLoginInfo("fail", "", "", "", "", "", "");
                        toNormalLogin(userBaseInfo.getMsg());
                    }
                } else {
                    TapDBUtils.get().loginState(false);
                    loginUtil.wrapLoginInfo("fail", "", "", "", "", "", "");
                    toNormalLogin("网络连接失败，请检查您的网络连接!");
                }
            }

            @Override
            public void onError(int errorCode) {
                TapDBUtils.get().loginState(false);
                loginUtil.wrapLoginInfo("fail", "", "", "", "", "", "");
                toNormalLogin("网络连接失败，请检查您的网络连接!");
            }


        });
    }

}
