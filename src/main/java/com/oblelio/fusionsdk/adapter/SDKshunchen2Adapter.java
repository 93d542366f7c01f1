/*
 * Connects the CXWSDK channel SDK to BaseAdapter's result callbacks. Initialisation is a chain:
 * initSDK shows the SDK's user agreement dialog, agreeing requests READ_PHONE_STATE, and only a
 * grant leads to doInit, whose outcome goes to afterInitSDK or afterInitSDKFailed. Refusing the
 * agreement or denying the permission ends the chain with no init result reported. Login, pay,
 * exit and account switches start CXWSDK calls whose listeners turn replies into the matching
 * after* call. Activity lifecycle events go to BaseAdapter first and then to CXWSDK.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.PermissionUtils;
import com.example.cxwrysdk.common.ApiListenerInfo;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.common.ExitListener;
import com.example.cxwrysdk.common.InitListener;
import com.example.cxwrysdk.common.PayListener;
import com.example.cxwrysdk.common.UserApiListenerInfo;
import com.example.cxwrysdk.model.LoginMessageinfo;
import com.example.cxwrysdk.model.PaymentInfo;
import com.example.cxwrysdk.view.UserAgreementDialog;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SDKshunchen2Adapter extends BaseAdapter {

    /**
     * Overrides BaseAdapter's default of true, so the privacy check is off for this channel;
     * agreement is handled by CXWSDK's dialog in initSDK.
     */
    @Override
    public boolean isCheckPrivacy() {
        return false;
    }

    //展示是否开启退出对话框，即原sdk自身是否已存在退出对话框，如果已存在，则选择不开启SDK的退出框
    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    @Override
    public void initSDK(Activity activity) {
        //设置展示用户协议框 否则默认不展示
        CXWSDK.showUserAgreementDialog(activity, true, new UserAgreementDialog.DialogCallBack() {
            @Override
            public void onAgree() {
                checkPermission();
            }

            // Refusing does nothing further, so init stays pending and no init callback reaches
            // the game.
            @Override
            public void onRefuse() {
            }
        });

        //设置用户切换账号回调
        CXWSDK.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object data) {
                // BaseAdapter delivers the afterLogoutSDK call below as a successful logout after
                // its 500 ms delay. No result from the switch call is checked first.
                super.onLogout(data);
                Log.i("kk", "切换账号");
                //直接执行切换账号操作 用户操作切换
                CXWSDK.switchUser();
                //通知游戏切换结束 和游戏交互 通知游戏切换
                afterLogoutSDK();
            }
        });


    }

    /**
     * Only READ_PHONE_STATE is requested. Init continues with getAppActivity() rather than the
     * activity given to initSDK, so setAppActivity must have run before the grant arrives. A
     * denial only logs the permissions; the SDK stays uninitialised and no failure is reported.
     */
    private void checkPermission() {
        String[] permissions = {"android.permission.READ_PHONE_STATE"};
        //申请手机权限，授权后再进行SDK初始化
        CXWSDK.getPermission(true, new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                for (String permission : permissionsGranted) {
                    Log.i("CXWSDK", "getPermission.onGranted: " + permission);
                }
                //权限使用完毕后 在继续进行SDK初始化
                doInit(getAppActivity());

            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever,
                                 List<String> permissionsDenied) {
                for (String permission : permissionsDeniedForever) {
                    Log.i("CXWSDK", "getPermission.onDenied  list: " + permission);
                }
                for (String permission : permissionsDenied) {
                    Log.i("CXWSDK", "getPermission.onDenied  list1: " + permission);
                }

            }
        }, permissions);
    }

    /**
     * Channel init failures are reported with error code -1 and the SDK's message. Success goes to
     * afterInitSDK, which sets the init flag and notifies the game.
     */
    private void doInit(Activity activity) {
        CXWSDK.initInterface(activity, new InitListener() {

            @Override
            public void fail(String msg) {
                afterInitSDKFailed(-1, msg);
            }

            @Override
            public void Success(String msg) {
                afterInitSDK();
            }
        });
    }


    @Override
    public void login(Activity activity, String gameOrientation) {
        //调用用户中心的方法即可 sdk内部判断是否需要登录
        CXWSDK.login(activity, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object data) {
                // A null data object ends the flow silently: neither login success nor failure is
                // reported. Otherwise data must be a LoginMessageinfo, or the cast throws.
                if (data != null) {
                    LoginMessageinfo loginMessage = (LoginMessageinfo) data;
                    String result = loginMessage.getResult();
                    String msg = loginMessage.getMsg();
                    String gametoken = loginMessage.getGametoken();
                    String time = loginMessage.getTime();
                    String uid = loginMessage.getUid();

                    String sessid = loginMessage.getSessid();

                    Log.i("kk", "登录结果：result=" + result + "\tmsg=" + msg + "\ttime=" + time + "\tuid=" + uid);
                    // result and msg are only logged. gametoken, uid, time and sessid go into the
                    // ext map under the keys token, uid, time and sessid. uid is also the first
                    // ApiLoginAccount argument, and the one-argument afterLoginSDK sends that
                    // account for server verification with the SDK name as platform.
                    HashMap<String, String> ext = new HashMap<>();
                    ext.put("token", gametoken);
                    ext.put("uid", uid);
                    ext.put("time", time);
                    ext.put("sessid", sessid);
                    afterLoginSDK(new ApiLoginAccount(uid, ext));
                }
            }

            @Override
            public void onError(int errCode) {
                //登录失败后的回调 主要理由是有可能用户不登录 未打开登录框
                afterLoginSDKFailed(errCode, "login failed");
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // Switching the CXWSDK user is followed at once by a success report; no channel result is
        // awaited.
        CXWSDK.switchUser();
        afterLogoutSDK();
    }

    @Override
    public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameInfo, JSONObject jsObject) {

        // The Fusion bill number fills both billno and extrainfo, while agent, istest and uid are
        // sent empty. The amount goes out as a whole-number string: if getPayMoney returns a
        // fraction, the (int) cast drops it, so 6.99 is sent as "6".
        final PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setAgent("");
        paymentInfo.setAmount((int) orderInfo.getPayMoney() + "");//正式支付价格
        paymentInfo.setBillno(orderInfo.getFsBillNo() + "");//订单号
        paymentInfo.setExtrainfo(orderInfo.getFsBillNo());//透传参数
        paymentInfo.setSubject(orderInfo.getGoodsName());//商品名称
        paymentInfo.setIstest("");//是否是测试环境
        paymentInfo.setRoleid(gameInfo.getRoleID());//角色id
        paymentInfo.setRolename(gameInfo.getRoleName());//角色名称
        paymentInfo.setRolelevel(gameInfo.getRoleLevel() + "");//角色等级
        paymentInfo.setServerid(gameInfo.getServerID() + "");//区服id
        paymentInfo.setUid("");// sdk用户id
        paymentInfo.setProductid(orderInfo.getGoodsId());//商品id

        // The pay result reaches the game through afterPaySDK / afterPaySDKFailed.
        CXWSDK.payment(activity, paymentInfo, new PayListener() {

            @Override
            public void onSuccess() {
                afterPaySDK();
            }

            @Override
            public void onFail() {
                afterPaySDKFailed(-1, "pay failed");
            }
        });
    }

    @Override
    public void exit(final Activity activity) {
        // Only ExitSuccess reaches the game; the fail callback is empty, so a failed exit sends no
        // callback to the game. On success CXWSDK is destroyed before afterExitSDK reports the
        // exit.
        CXWSDK.exit(activity, new ExitListener() {
            @Override
            public void fail(String msg) {


            }

            @Override
            public void ExitSuccess(String msg) {
                CXWSDK.onDestroy(activity);
                afterExitSDK();
            }
        });
    }

    /**
     * Each lifecycle override runs BaseAdapter's version first and then passes the same event to
     * CXWSDK. The base version forwards start, resume, pause, stop and destroy to
     * ThirdComponentsUtil and does nothing for restart, new intent and activity result.
     */
    @Override
    public void onDestroy(
            Activity activity) {
        super.onDestroy(activity);
        CXWSDK.onDestroy(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        CXWSDK.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        CXWSDK.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        CXWSDK.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        CXWSDK.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        CXWSDK.onStop(activity);
    }

    @Override
    public void onNewIntent(

            Intent intent) {
        super.onNewIntent(intent);
        CXWSDK.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        CXWSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleData) {
        // Data types 1, 2 and 3 map to createRole, levelUp and enterServer. Any other type leaves
        // the string empty, and nothing is sent. Numeric fields become strings with + "", so a
        // role level of 35 is sent as "35"; coin number is passed as it is.
        String type = "";
        switch (roleData.getDataType()) {
            case 1:
                type = "createRole";
                break;
            case 2:
                type = "levelUp";
                break;
            case 3:
                type = "enterServer";
                break;
        }
        if (!TextUtils.isEmpty(type)) {
            CXWSDK.setExtData(activity, type, roleData.getRoleID(), roleData.getRoleName(), roleData.getRoleLevel() + "", roleData.getServerID() + "", roleData.getServerName(), roleData.getCoinNum(), roleData.getVipLevel() + "", roleData.getFamilyName(), roleData.getCreateRoleTime() + "", roleData.getLevelupTime() + "");
        }
    }

    /**
     * Kept empty like the base version, so float view requests have no effect for this channel.
     */
    @Override
    public void showFloatView(Activity activity, boolean visible) {

    }

}
