/*
 * Drives account login and registration. startLogin chooses between auto-login with the saved
 * credentials, the fast-register dialog and a prefilled login dialog. The dialogs call back into
 * register or login through DialogCallBack lambdas. WZSDK network results are posted to a Handler
 * that startLogin creates on the calling thread's looper; it shows toasts, runs certification
 * after success and switches dialogs. startLogin must therefore run before login, register or
 * getCode, which use its handler and activity. A successful login fills AppConfig, saves the
 * credentials to several stores and sends a LoginMessageinfo to CXWSDK.handler.
 */
package com.example.cxwrysdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cxwrysdk.common.ApiListenerInfo;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.model.LoginMessageinfo;
import com.example.cxwrysdk.model.Msg;
import com.example.cxwrysdk.sdk.WZSDK;
import com.example.cxwrysdk.view.FastRegisterDialog;
import com.example.cxwrysdk.view.LoginDialog;
import com.example.cxwrysdk.view.PhoneRegisterDialog;

public class LoginUtil {
    private final String TAG = "LoginUtil";

    /**
     * The three dialogs are each created once by initDialog and then reused; controlDialog shows
     * one and dismisses the others.
     */
    private LoginDialog loginDialog;
    private PhoneRegisterDialog phoneRegisterDialog;
    private FastRegisterDialog fastRegisterDialog;

    /**
     * Message codes: what 0 shows obj as a toast, what 1 shows the success toast and runs
     * certification, and what 2 passes arg1 to controlDialog.
     */
    private Handler handler;
    private Activity activity;

    private ApiListenerInfo info;
    /**
     * SPStaticUtils keys for the last account and password, written by saveAccountPassword and
     * read by startLogin for auto-login.
     */
    private final String ACCOUNT = "Account";
    private final String PASSWORD = "Password";

    public void startLogin(Activity activity) {
        this.activity = activity;
        // Bound to the looper of the thread calling startLogin, which must have one, because the
        // handler shows toasts and dialogs.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(activity, "登录成功", Toast.LENGTH_LONG).show();
                        // After the success toast, starts the certification check using
                        // CXWSDK.mContext rather than this activity.
                        CXWSDK.isCertification(CXWSDK.mContext);
                        break;
                    case 2:
                        // arg1 carries a controlDialog flag; login and register send 0 to close
                        // every dialog.
                        controlDialog(msg.arg1);
                        break;
                }
            }
        };
        String account = SPStaticUtils.getString(ACCOUNT);
        String password = SPStaticUtils.getString(PASSWORD);

        // Only when both values are empty does the fast-register dialog open; if just one is set,
        // login is still attempted with what was saved.
        if (account.isEmpty() && password.isEmpty()) {
            initDialog();
            fastRegisterDialog.show();
        } else {
            Log.e(TAG, "startLogin:account   " + account);
            Log.e(TAG, "startLogin:password   " + (password.isEmpty() ? "" : "******"));
            // When SwitchUser is true, the login dialog is shown prefilled instead of logging in
            // automatically; each successful login sets it back to false.
            boolean isSwitchUser = SPStaticUtils.getBoolean("SwitchUser", false);
            if (isSwitchUser) {
                // Prefills only if the login dialog has not been created yet; an existing dialog
                // keeps its earlier values. The initDialog() inside controlDialog(3) then does
                // nothing new.
                initDialog(account, password);
                controlDialog(3);
            } else {
                // Auto-login with the saved credentials and no dialog; a failure only shows a
                // toast.
                login(activity, account, password);
            }
        }
    }

    /**
     * Dialogs pass their field values back through this. The third argument holds the SMS code for
     * phone registration and the extra field for fast registration, and login ignores it.
     */
    public interface DialogCallBack {
        void callBack(Dialog dialog, String account, String code, String password);
    }

    /**
     * Creates each dialog only once. Fast and phone registration both call register, with isFast
     * true or false; the login dialog calls login.
     */
    private void initDialog(String account, String password) {
        if (fastRegisterDialog == null) {
            fastRegisterDialog = new FastRegisterDialog(this, activity, (dialog, phone, other, pwd) ->
                    register(activity, phone, pwd, other, true));
        }
        if (loginDialog == null) {
            loginDialog = new LoginDialog(this, activity, account, password, (dialog, user, other, pwd) ->
                    login(activity, user, pwd));
        }
        if (phoneRegisterDialog == null) {
            phoneRegisterDialog = new PhoneRegisterDialog(this, activity, (dialog, phone, code, pwd) ->
                    register(activity, phone, pwd, code, false));
        }
    }

    private void initDialog() {
        initDialog("", "");
    }


    /**
     * Centres the dialog's window and sizes it to wrap its content.
     */
    public void initDialog(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            lp = dialogWindow.getAttributes();
        }

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);
    }


    /**
     * Only stores info; handler and activity stay null until startLogin runs.
     */
    public LoginUtil(ApiListenerInfo info) {
        this.info = info;

    }

    /**
     * Saved so that the next startLogin can log in automatically without a dialog.
     */
    private void saveAccountPassword(String account, String password) {
        SPStaticUtils.put(ACCOUNT, account);
        SPStaticUtils.put(PASSWORD, password);
    }

    /**
     * 0 关闭所有弹窗，1 快速注册，2 手机注册，3 登录
     */
    public void controlDialog(int flag) {
        // Case 0 checks for null because a dialog may never have been created; cases 1–3 first
        // call initDialog() so all three exist. Unknown flags do nothing.
        switch (flag) {
            case 0:
                if (fastRegisterDialog != null && fastRegisterDialog.isShowing()) {
                    fastRegisterDialog.dismiss();
                    fastRegisterDialog.cancel();
                }
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                    loginDialog.cancel();
                }
                if (phoneRegisterDialog != null && phoneRegisterDialog.isShowing()) {
                    phoneRegisterDialog.dismiss();
                    phoneRegisterDialog.cancel();
                }
                break;
            case 1:
                initDialog();
                if (!fastRegisterDialog.isShowing()) {
                    fastRegisterDialog.show();
                }
                if (loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                if (phoneRegisterDialog.isShowing()) {
                    phoneRegisterDialog.dismiss();
                }
                break;
            case 2:
                initDialog();
                if (fastRegisterDialog.isShowing()) {
                    fastRegisterDialog.dismiss();
                }
                if (loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                if (!phoneRegisterDialog.isShowing()) {
                    phoneRegisterDialog.show();
                }
                break;
            case 3:
                initDialog();
                if (fastRegisterDialog.isShowing()) {
                    fastRegisterDialog.dismiss();
                }
                if (!loginDialog.isShowing()) {
                    loginDialog.show();
                }
                if (phoneRegisterDialog.isShowing()) {
                    phoneRegisterDialog.dismiss();
                }
                break;

        }
    }


    private void login(Context context, String account, String password) {
        // The result arrives through the listener; all toast and dialog work is routed through
        // handler.
        WZSDK.get().startLogon(context, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, account, password, new ApiRequestListener() {
            @Override
            public void onSuccess(Object object) {
                // A null response is handled the same as a network error.
                if (object != null) {
                    LoginMessage loginMessage = (LoginMessage) object;
                    if (loginMessage.getResult()) {
                        // On success, the token, uid, session time, page URLs and their status
                        // flags are copied into static AppConfig fields.
                        AppConfig.gametoken = loginMessage.getGametoken();
                        AppConfig.time = loginMessage.getTime();
                        AppConfig.uid = loginMessage.getUid();
                        AppConfig.userName = account;
                        AppConfig.USERURL=loginMessage.getUserurl();
                        AppConfig.ORDERURL=loginMessage.getOrderurl();
                        AppConfig.GIFTMONEYURL=loginMessage.getGiftmoneyurl();
                        AppConfig.libaourl=loginMessage.getLibaourl();
                        AppConfig.CXW_COUPONURL=loginMessage.getCouponurl();
                        AppConfig.CXW_SERVICES=loginMessage.getServicesurl();
                        AppConfig.CXW_TUIJIAN=loginMessage.getTuijianurl();
                        AppConfig.USERURL_STATUS=loginMessage.getUserurlstatus();
                        AppConfig.ORDERURL_STATUS=loginMessage.getOrderurlstatus();
                        AppConfig.GIFTMONEYURL_STATUS=loginMessage.getGiftmoneyurlstatus();
                        AppConfig.TUIJIAN_STATUS=loginMessage.getTuijianstatus();
                        AppConfig.LIBAOURL_STATUS=loginMessage.getLibaourlstatus();
                        AppConfig.CXW_COUPONURL_STATUS=loginMessage.getVoucherurlstatus();
                        AppConfig.SERVICES_STATUS=loginMessage.getServicestatus();
                        // Credentials and uid are then stored in several places: the game-user
                        // preferences, AppConfig's map, the SD card, SPStaticUtils and Seference.
                        Utils.saveSeferencegameuser(context, loginMessage);
                        AppConfig.saveMap(account, password, loginMessage.getUid());

                        AppConfig.isShow = true;
                        CXWSDK.saveUserToSd(context);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = "登录成功";
                        // Triggers the success toast and the certification check on the handler's
                        // thread.
                        handler.sendMessage(message);
                        // Clearing SwitchUser makes the next startLogin log in automatically
                        // again.
                        SPStaticUtils.put("SwitchUser", false);
                        saveAccountPassword(account, password);
                        AppConfig.isLogout = false;
                        Seference seference = new Seference(context);
                        seference.saveAccount(account, password, loginMessage.getUid());
                        // Reports the result to the host through CXWSDK.handler with what 1,
                        // passing AppConfig.Sessid as the session id.
                        wrapLoginInfo("success", loginMessage.getMsg(), account, loginMessage.getUid(), loginMessage.getTime(), loginMessage.getGametoken(), AppConfig.Sessid);
                        TapDBUtils.get().loginState(true).setUser(loginMessage.getUid()).setName(account);
                        Message message1 = new Message();
                        message1.what = 2;
                        message1.arg1 = 0;
                        // arg1 0 closes all login and register dialogs once login has succeeded.
                        handler.sendMessage(message1);
                    } else {
                        // On failure, the server's message is shown, a "fail" result with empty
                        // fields is reported and the dialogs stay open for another try.
                        TapDBUtils.get().loginState(false);
                        Message message = new Message();
                        message.what = 0;
                        message.obj = loginMessage.getMsg();

                        handler.sendMessage(message);
                        wrapLoginInfo("fail", "", "", "", "", "", "");
                    }
                } else {
                    TapDBUtils.get().loginState(false);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = "网络连接失败，请检查您的网络连接!";
                    handler.sendMessage(message);
                    wrapLoginInfo("fail", "", "", "", "", "", "");
                }
            }

            @Override
            public void onError(int code) {
                TapDBUtils.get().loginState(false);
                Message message = new Message();
                message.what = 0;
                message.obj = "网络连接失败，请检查您的网络连接!";
                handler.sendMessage(message);
                wrapLoginInfo("fail", "", "", "", "", "", "");
            }
        });
    }


    /**
     * 封装返回参数
     *
     * @param result      登录状态
     * @param msg         返回消息
     * @param userName    用户名
     * @param uid         用户id
     * @param time        登录时间
     * @param gametoken   token
     * @param sessid_game Sessid
     */
    void wrapLoginInfo(String result, String msg, String userName, String uid, String time, String gametoken, String sessid_game) {
        // Packs the result into a LoginMessageinfo; userName is not copied into it.
        LoginMessageinfo loginInfo = new LoginMessageinfo();
        loginInfo.setMsg(msg);
        loginInfo.setResult(result);
        loginInfo.setTime(time);
        loginInfo.setGametoken(gametoken);
        loginInfo.setUid(uid);
        loginInfo.setSessid(sessid_game);

        Message message = new Message();
        message.obj = loginInfo;
        message.what = 1;
        // Sent to the SDK-wide handler in CXWSDK, not to this class's handler, with what 1.
        CXWSDK.handler.sendMessage(message);
    }


    /**
     * isFast only chooses which TapDB event is recorded. other is forwarded as the third
     * registration field: the extra field for fast registration, or the SMS code for phone
     * registration.
     */
    private void register(Context context, String phone, String password, String other, boolean isFast) {
        WZSDK.get().startRegister(context, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, phone, password, other, "", new ApiRequestListener() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    LoginMessage loginMessage = (LoginMessage) object;
                    if (loginMessage.getResult()) {
                        Utils.saveSeferencegameuser(context, loginMessage);
                        AppConfig.isShow = true;
                        // Marks this as a first-time account before the follow-up login.
                        AppConfig.isFirst = true;
                        tapDBUpData(true, isFast);
                        ReYunUtil.get().register(loginMessage.getUid());
                        saveAccountPassword(phone, password);
                        // Registration does not report to the host itself; the login started here
                        // fills AppConfig and reports the result through wrapLoginInfo.
                        login(context, phone, password);
                        Message message1 = new Message();
                        message1.what = 2;
                        message1.arg1 = 0;
                        // Sent right after login starts, so the dialogs close before the login
                        // result arrives; a login failure then only shows a toast.
                        handler.sendMessage(message1);
                    } else {
                        // On failure, the dialogs stay open and the server's message is shown as a
                        // toast.
                        tapDBUpData(false, isFast);
                        Message message = new Message();
                        message.what = 0;
                        message.obj = loginMessage.getMsg();
                        handler.sendMessage(message);
                    }
                } else {
                    tapDBUpData(false, isFast);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = "网络连接失败，请检查您的网络连接!";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(int code) {
                tapDBUpData(false, isFast);
                Message message = new Message();
                message.what = 0;
                message.obj = "网络连接失败，请检查您的网络连接!";
                handler.sendMessage(message);
            }
        });
    }

    public void getCode(String phone, TextView messageCode) {
        // Requests an SMS code for the phone; "1" is passed as the request type.
        WZSDK.get().startRequestSMS(activity, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, phone, "1", new ApiRequestListener() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    Msg msg = (Msg) object;
                    Message message = new Message();
                    message.what = 0;
                    message.obj = msg.getMsg();
                    // The server's message is shown as a toast whether or not the request
                    // succeeded.
                    handler.sendMessage(message);
                    if (msg.getResult()) {
                        // Runs on the UI thread because the button is changed here and the
                        // CountDownTimer must be created on a thread with a looper.
                        activity.runOnUiThread(() -> {
                            // 设置按钮不能点击
                            messageCode.setEnabled(false);
                            //计算60s内倒计时,每走1s调用onTick(long)并更改按钮文字
                            new CountDownTimer(60000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Shows the whole seconds left, counting down from about 59 to
                                    // 1 over 60,000 ms.
                                    messageCode.setText((millisUntilFinished / 1000) + "");
                                }

                                @Override
                                public void onFinish() {
                                    //倒计时完毕，按钮重新变为可点击状态
                                    messageCode.setEnabled(true);
                                    // Re-enables the button after 60 s so the user can ask for a
                                    // new code.
                                    messageCode.setText("发送验证码");
                                }
                            }.start();
                        });
                    }
                } else {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = "网络连接失败，请检查您的网络连接!";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(int code) {
                Message message = new Message();
                message.what = 0;
                message.obj = "网络连接失败，请检查您的网络连接!";
                handler.sendMessage(message);
            }
        });
    }

    /**
     * isFast selects the fast-register event; otherwise the phone-register event is recorded with
     * the same success flag.
     */
    private void tapDBUpData(boolean success, boolean isFast) {
        if (isFast) {
            TapDBUtils.get().registerFastState(success);
        } else {
            TapDBUtils.get().registerState(success);
        }
    }
}
