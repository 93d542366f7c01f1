/*
 * The SDK's static entry point for games. It shows the agreement, privacy and pre-permission
 * dialogs and requests permissions. It also initialises device info and the TapDBUtils and
 * ReYunUtil helpers, and starts login, one-click phone login, SMS sending, payment, role reporting
 * and the exit dialog. Caller listeners are kept in static fields, and background code reports
 * back by calling sendData, which posts to the shared handler; the handler dispatches by message
 * code to the login, exit or logout listener. login or oneClickLogin should run before such
 * messages arrive, since they set mContext and apiListenerInfo.
 */
package com.example.cxwrysdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.cxwrysdk.activity.CXWPaymentActivity;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.PaymentInfo;
import com.example.cxwrysdk.push.PushService;
import com.example.cxwrysdk.sdk.InitData;
import com.example.cxwrysdk.sdk.IsCertificationRequest;
import com.example.cxwrysdk.sdk.Loginout;
import com.example.cxwrysdk.sdk.WZSDK;
import com.example.cxwrysdk.utils.DeviceInfo;
import com.example.cxwrysdk.utils.IndulgeUtil;
import com.example.cxwrysdk.utils.LoginUtil;
import com.example.cxwrysdk.utils.OneLogin;
import com.example.cxwrysdk.utils.ReYunUtil;
import com.example.cxwrysdk.utils.Seference;
import com.example.cxwrysdk.utils.SendSMSUtil;
import com.example.cxwrysdk.utils.TapDBUtils;
import com.example.cxwrysdk.utils.UserInfo;
import com.example.cxwrysdk.utils.Utils;
import com.example.cxwrysdk.view.BeforePermissionDialog;
import com.example.cxwrysdk.view.Exitdialog;
import com.example.cxwrysdk.view.UserAgreementDialog;
import com.example.cxwrysdk.view.WebInfoDialog;
import com.pellalix.prd.sms.auth.TokenUpdater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;

public class CXWSDK {

    public static boolean isShow = true;
    private static final String TAG = "kk";
    public static boolean iswelcom = true;
    /**
     * Static so the click listener created in exit can dismiss the same dialog it belongs to.
     */
    private static Exitdialog exitdialog;
    /**
     * Set by login and oneClickLogin; the handler passes it to IndulgeUtil when saving the
     * remaining play time.
     */
    public static Context mContext;
    /**
     * Kept statically by payment so that code outside that call can report the result.
     */
    public static PayListener payListener;
    public static ApiListenerInfo apiListenerInfo;
    /**
     * Set through setUserListener; handler code 3 calls its onLogout.
     */
    public static UserApiListenerInfo userlistenerinfo;
    private static ApiAsyncTask RoleinfoTask;
    public static Timer timer;
    /**
     * Set by exit; handler codes 11 and 20 call its ExitSuccess.
     */
    public static ExitListener mExitListener;
    /**
     * Created once on first use and shared by oneClickLogin and verificationPhone.
     */
    private static OneLogin oneLogin;
    private static SendSMSUtil sendSMSUtil = new SendSMSUtil();

    private static String yhxy = "http://sdk.example/yonghuxieyi.html";
    private static String ystk = "http://sdk.example/yinsixieyi.html";

    /**
     * The dialog is posted to the UI thread, so this method can be called from any thread.
     */
    public static void showUserAgreementInfo(Activity activity) {
        activity.runOnUiThread(() -> {
                    WebInfoDialog.showWebInfo(activity, yhxy);
                }
        );
    }

    public static void showPrivacyClauseInfo(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebInfoDialog.showWebInfo(activity, ystk);
            }
        });
    }

    public static void tapUpGameData(String type, HashMap<String, Object> map) {
        try {
            TapDBUtils.get().upGameData(type, map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the agreement dialog anchored to the bottom of the screen at full screen width and
     * content height. The window attributes are read and applied after show.
     */
    public static void showUserAgreementDialog(Activity activity, UserAgreementDialog.DialogCallBack callBack) {
        UserAgreementDialog dialog = new UserAgreementDialog(activity, callBack);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            lp = window.getAttributes();
        }
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 0;
        window.setAttributes(lp);
    }

    /**
     * With isFirst true and the FirstOpen flag already stored, the dialog is skipped and onAgree
     * runs at once. Otherwise SwitchUser is reset to false and the dialog is shown with the same
     * bottom, full-width layout.
     */
    public static void showUserAgreementDialog(Activity activity, boolean isFirst, UserAgreementDialog.DialogCallBack callBack) {
        if (isFirst && SPStaticUtils.getBoolean("FirstOpen")) {
            callBack.onAgree();
        } else {
            SPStaticUtils.put("SwitchUser",false);
            UserAgreementDialog dialog = new UserAgreementDialog(activity, callBack);
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            WindowManager.LayoutParams lp = null;
            if (window != null) {
                lp = window.getAttributes();
            }
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.y = 0;
            window.setAttributes(lp);
        }
    }

    /**
     * Follows the same skip rule as the agreement dialog, but keyed on the Launcher flag.
     */
    public static void showBeforePermissionDialog(Activity activity, boolean isFirst, BeforePermissionDialog.DialogCallBack callBack) {
        if (isFirst && SPStaticUtils.getBoolean("Launcher")) {
            callBack.onAgree();
        } else {
            BeforePermissionDialog dialog = new BeforePermissionDialog(activity, callBack);
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            WindowManager.LayoutParams lp = null;
            if (window != null) {
                lp = window.getAttributes();
            }
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.y = 0;
            window.setAttributes(lp);
        }
    }

    /**
     * When isFirst is true and a request was made before, the stored flag short-circuits to
     * onGranted with an empty list, so no system prompt appears.
     */
    public static void getPermission(boolean isFirst, final PermissionUtils.FullCallback fullCallback, String... permissions) {
        if (isFirst && SPStaticUtils.getBoolean("getPermission")) {
            Log.i(TAG, "getPermission: 第二次申请权限");
            fullCallback.onGranted(new ArrayList<>());
        } else {
            // The flag is stored before the request, so it counts as done even if the user denies.
            SPStaticUtils.put("getPermission", true);
            PermissionUtils.permissionGroup(permissions)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            fullCallback.onGranted(permissionsGranted);
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            fullCallback.onDenied(permissionsDeniedForever, permissionsDenied);
                        }
                    })
                    .request();
        }
    }

    /**
     * 初始化界面接口调用此方法
     */
    public static void initInterface(final Context context, final InitListener initlistener) {
        // Device info and the OAID are loaded before the TapDBUtils and ReYunUtil setup, with
        // tap_id read from the properties file. InitData gets the agent that CXWApplication loaded
        // into AppConfig.
        DeviceInfo.get(context);
        DeviceInfo.initOAID(context);
        TapDBUtils.get().init(context, Utils.getPropertiesString(context, "tap_id"), "cxw");
        ReYunUtil.get().init(context);
        new InitData(context, AppConfig.agnet, true, initlistener);
    }

    /**
     * 登录接口调用此方法
     *
     */
    public static void login(Activity context, final ApiListenerInfo apiListenerInfo) {
        // The static context and listener stored here are what handler codes 1 and 2, and the
        // play-time save, use later.
        CXWSDK.mContext = context;
        CXWSDK.apiListenerInfo = apiListenerInfo;
        new LoginUtil(apiListenerInfo).startLogin(context);
    }

    public static void switchUser() {
        SPStaticUtils.put("SwitchUser", true);
    }

    public static void oneClickLogin(Activity activity, final ApiListenerInfo apiListenerInfo) {
        CXWSDK.mContext = activity;
        CXWSDK.apiListenerInfo = apiListenerInfo;
        // The OneLogin instance and its key are set up only on the first call. Later calls reuse
        // it, including the activity it was built with, and only swap in a new LoginUtil.
        if (oneLogin == null) {
            oneLogin = new OneLogin(activity);
            oneLogin.init(Utils.getPropertiesString(activity, "ali_phone_key"));
        }
        oneLogin.setLoginUtil(new LoginUtil(apiListenerInfo));
        oneLogin.checkLogin();
    }

    public static void verificationPhone(Activity activity) {
        if (oneLogin == null) {
            oneLogin = new OneLogin(activity);
            oneLogin.init(Utils.getPropertiesString(activity, "ali_phone_key"));
        }
        oneLogin.checkVerification();
    }

    /**
     * The argument order differs: SendSMSUtil takes sign before phone.
     */
    public static void sendSMS(Activity activity, String phone, String sign) {
        sendSMSUtil.sendSMS(activity, sign, phone);
    }

    public static void setTokenUpdater(TokenUpdater tokenUpdater) {
        sendSMSUtil.setTokenUpdater(tokenUpdater);
    }

    /**
     * 支付接口调用此方法
     */
    public static void payment(Activity context, final PaymentInfo paymentInfo, final PayListener paylistener) {

        try {
            // A null listener becomes an exception that the catch below prints, so no payment
            // screen opens. The same holds if paymentInfo is null.
            if (paylistener == null) {
                throw new Exception("payListener null");
            }
            CXWSDK.payListener = paylistener;
            // The agent from AppConfig is stamped on the payment before it is parcelled under the
            // key cxw_pay_info for CXWPaymentActivity.
            paymentInfo.setAgent(AppConfig.agnet);
            Intent intent = new Intent(context, CXWPaymentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cxw_pay_info", paymentInfo);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 以下方法都是生命周期调用的接口
     *
     */
    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onstop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    /**
     * The floating view shows on resume only when AppConfig.isShow is true, and onPause hides it
     * on every pause.
     */
    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
        if (AppConfig.isShow) {
            PushService.showFloat();
        }
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
        PushService.hideFloat();
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");

    }

    /*
     * 设置用户监听中心
     * 用户信息回调接口
     */
    public static void setUserListener(UserApiListenerInfo userApiListenerInfo) {
        userlistenerinfo = userApiListenerInfo;
    }

    /**
     * Flattens the stored account list into one string of account:password:uid entries, each ended
     * by #, and hands it to UserInfo.saveUserInfo. For example, two accounts give
     * a1:p1:u1#a2:p2:u2#. An empty list saves an empty string, and a null list saves nothing.
     */
    public static void saveUserToSd(Context context) {
        List<HashMap<String, String>> data;
        Seference s = new Seference(context);
        UserInfo userinfo = new UserInfo();
        data = s.getContentList();
        if (data == null) {
            return;
        } else {
            String userlist = "";
            for (int i = 0; i < data.size(); i++) {
                userlist += data.get(i).get("account") + ":" + data.get(i).get("password") + ":" + data.get(i).get("uid") + "#";
            }
            userinfo.saveUserInfo("", "", "", userlist);

        }
    }

    /**
     * 数据上送接口调用此方法
     *
     * @param context:分别为活动依赖，场景，角色id，角色名，角色等级，服务器id，服务器名，游戏币余额，帮派id，帮派名，角色创建时间，角色升级时间
     */
    public static void setExtData(final Context context, final String scene, final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName, final String money,
                                  final String partyId, final String partyName, final String roleCreateTime, final String roleLevelUpTime) {
        // The role report is sent first. parseInt then throws NumberFormatException for a
        // non-numeric roleLevel such as 10a, after the report has started and before the level
        // reaches TapDBUtils.
        reportRoleInfo(context, scene, roleId, roleName, roleLevel, serverId, serverName, money, partyId, partyName, roleCreateTime, roleLevelUpTime);
        int level = Integer.parseInt(roleLevel);
        TapDBUtils.get().upDataInfo(AppConfig.uid).setServer(serverName).setLevel(level);
        Log.i(TAG, "额外信息场景" + scene + "角色id" + roleId + "角色名" + roleName + "角色等级" + roleLevel + "服务器id" + serverId + "服务器名" + serverName + "游戏币余额" + money +
                "帮派partyName创建时间" + roleCreateTime + "升级时间" + roleLevelUpTime);

    }

    /**
     * 初始化应用程序，调用此方法
     */
    public static void applicationInit(Context applicationcontext) {
        Log.i(TAG, "applicationInit");


    }

    /**
     * 退出游戏调用此方法
     */
    public static void exit(final Activity activity, final ExitListener exitlistener) {
        Log.i(TAG, "---exit--");
        mExitListener = exitlistener;

        // The exit button calls Loginout.ExitLoginout with the shared handler, clears the user in
        // TapDBUtils and closes the dialog; cancel calls fail and closes it. ExitSuccess comes
        // only from the handler, on codes 11 or 20.
        exitdialog = new Exitdialog(activity, AppConfig.resourceId(activity, "cxw_MyDialog", "style"), new Exitdialog.Exitdialoglistener() {

            @Override
            public void onClick(View v) {

                if (v.getId() == AppConfig.resourceId(activity, "dialog_exit", "id")) {
                    Loginout.ExitLoginout(activity, handler);
                    TapDBUtils.get().appExit(AppConfig.uid).clearUser();
                    exitdialog.dismiss();
                } else if (v.getId() == AppConfig.resourceId(activity, "dialog_cancel", "id")) {
                    exitlistener.fail("fail");
                    exitdialog.dismiss();
                }

            }
        });
        exitdialog.show();


    }

    /**
     * Sends the ad-video record with the app credentials, agent and uid. The result callbacks do
     * nothing and any exception is caught and dropped, so the caller gets no feedback.
     */
    public static void uploadVideoAd(Context context) {
        try {
            //上传广告视频信息
            WZSDK.get().uploadAdVideoInfo(context, AppConfig.appId, AppConfig.appKey, AppConfig.agnet,
                    AppConfig.uid, new ApiRequestListener() {
                        @Override
                        public void onSuccess(Object command) {
                        }

                        @Override
                        public void onError(int statusCode) {
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Sends the server and role identity with the app credentials, agent and uid. The task is kept
     * in RoleinfoTask, and both results are ignored.
     */
    private static void reportRoleInfo(final Context context, final String scene, final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName, final String money,
                                    final String partyId, final String partyName, final String roleCreateTime, final String roleLevelUpTime) {

        try {
            RoleinfoTask = WZSDK.get().
                    startRoleinfo(context, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, AppConfig.uid,
                            serverId, serverName, roleId, roleName, roleLevel,
                            new ApiRequestListener() {
                                @Override
                                public void onSuccess(Object command) {

                                }

                                @Override
                                public void onError(int statusCode) {

                                }
                            });
        } catch (Exception e) {
        }
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread where CXWSDK is
     * first initialised, and every listener call below runs there. Any exception, such as from a
     * listener that was never set, is caught and dropped.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    // On exit, the remaining play time is saved before the exit listener's
                    // ExitSuccess runs.
                    case 11:
                    case 20:
                        IndulgeUtil.getInstance().saveCurrentLimitTimeToLocal(mContext);
                        mExitListener.ExitSuccess("exit");
                        break;
                    // Codes 1 and 2 both hand msg.obj to the login listener's onSuccess.
                    case 1:
                        apiListenerInfo.onSuccess(msg.obj);
                        break;
                    case 2:
                        apiListenerInfo.onSuccess(msg.obj);
                        break;
                    // On an account switch, the play time is saved first, then the user listener
                    // gets onLogout with msg.obj.
                    case 3://切换账号
                        IndulgeUtil.getInstance().saveCurrentLimitTimeToLocal(mContext);
                        userlistenerinfo.onLogout(msg.obj);
                        break;
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Delivery is asynchronous through the handler. For example, sendData(3, obj) later calls
     * onLogout(obj) on the handler's thread.
     */
    public static void sendData(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        CXWSDK.handler.sendMessage(msg);
    }

    /**
     * Each call builds a new request that checks verification status using the app id and key.
     */
    public static void isCertification(Context context) {
        IsCertificationRequest request = new IsCertificationRequest(context);
        request.isCertification(AppConfig.appId, AppConfig.appKey);
    }
}
