/*
 * Holds one set of payment parameters in a single shared instance. handleData stores them, and
 * initRequest or CenterToPayRequest then sends them. Both requests read only the stored fields, so
 * handleData must run first, and a later handleData call replaces the values for any request sent
 * after it. Results go to the stored handler: 6 or 7 for the pay config, and 8, 18 or 9 for the
 * order.
 */
package com.example.cxwrysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.PayConfig;
import com.example.cxwrysdk.model.PayMsg;
import com.example.cxwrysdk.utils.TapDBUtils;

/**
 * 类描述：充值请求
 */
@SuppressWarnings("ALL")
public class PayRequest {

    private Context context;

    private int appId;

    private String ver;

    private String appkey = "";

    private String serverid = "";

    private String banknumber = "";

    private String paytarget;

    private String money = "";

    private String subject = "";

    private String paychar;

    private String uid = "";

    private String extraInfo = "";

    private String isTest = "";

    private Handler handler;

    private String rolename;

    private String level;

    private String roleid;

    private String couponid = "";

    private String onlyPay = "";

    private String cardType = "";

    private String pt = "";

    private String pw;

    private static PayRequest instance;

    private PayRequest() {
    }

    /**
     * The instance is made on the first call, and every later call returns that same object.
     */
    public static PayRequest get() {
        if (instance == null) {
            instance = new PayRequest();
        }
        return instance;
    }

    /**
     * Overwrites the stored context, handler and order fields. Each request afterwards posts to
     * this handler.
     */
    public void handleData(Context context, int appId, String appkey, String ver, String banknumber, String uid,
                           String money, String paytarget, String paychar, String serverId, String extrainfo, String subject,
                           String isTest, String roleName, String level, String reserved, String roleId,
                           String pw, Handler handler, String couponid) {
        this.context = context;
        this.appId = appId;
        this.ver = ver;
        this.appkey = appkey;
        this.paytarget = paytarget;
        this.serverid = serverId;
        this.banknumber = banknumber;
        this.money = money;
        this.paychar = paychar;
        this.extraInfo = extrainfo;
        this.subject = subject;
        this.uid = uid;
        this.isTest = isTest;
        this.handler = handler;
        this.rolename = roleName;
        this.level = level;
        this.couponid = couponid;
        this.roleid = roleId;
        this.pw = pw;
    }

    public static void sendData(int what, Object obj, Handler handler) {
        // obtainMessage targets the given handler, so results are handled on that handler's
        // thread.
        Message m = handler.obtainMessage();
        m.what = what;
        m.obj = obj;
        m.sendToTarget();
    }

    public void initRequest(ApiAsyncTask apiAsyncTask) {
        WZSDK.get().startGetPay(context, appId, appkey, ver, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                // A null reply posts nothing, so the caller gets neither 6 nor 7; a reply with a
                // false result posts 7 with its message.
                PayConfig payConfig = (PayConfig) obj;
                if (payConfig != null) {
                    if (payConfig.isResult()) {
                        sendData(6, payConfig, handler);
                    } else {
                        sendData(7, "" + payConfig.getMsg(), handler);
                    }
                }
            }


            @Override
            public void onError(int errorCode) {
                sendData(7, "网络连接失败，请检查您的网络连接", handler);
            }
        });
    }

    public void CenterToPayRequest(ApiAsyncTask apiAsyncTask) {
        WZSDK.get().startCenterToPay(context, appId, appkey, ver, uid, money, paytarget, paychar,
                pw, banknumber, extraInfo, subject, serverid, isTest, rolename, level, roleid, couponid, new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        // paytarget must be non-null here. For "5", the recorded pay sum follows
                        // the result: true records it as paid and posts 8, and false records it as
                        // unpaid and posts 9.
                        if (paytarget.equals("5")) {
                            PayMsg payMsg = (PayMsg) obj;
                            // The reply is cast and used without a null check, and the requested
                            // money is written into it before it is posted.
                            payMsg.setMoney(money);
                            if (payMsg.getResult()) {
                                TapDBUtils.get().paySum(AppConfig.uid, money, true);
                                sendData(8, payMsg, handler);
                            } else {
                                TapDBUtils.get().paySum(AppConfig.uid, money, false);
                                sendData(9, "" + payMsg.getMsg(), handler);
                            }
                        } else {
                            // For any other target the sum is recorded as unpaid before the result
                            // is checked; a true result then posts 18, and a false one posts 9.
                            TapDBUtils.get().paySum(AppConfig.uid, money, false);
                            PayMsg payMsg = (PayMsg) obj;
                            payMsg.setMoney(money);
                            if (payMsg.getResult()) {
                                sendData(18, payMsg, handler);
                            } else {
                                sendData(9, "" + payMsg.getMsg(), handler);
                            }
                        }

                    }

                    @Override
                    public void onError(int errorCode) {
                        // A network error posts 9, the same code as a false result, so the handler
                        // can't tell them apart by code.
                        sendData(9, "网络连接失败，请检查您的网络连接", handler);

                    }
                });
    }
}
