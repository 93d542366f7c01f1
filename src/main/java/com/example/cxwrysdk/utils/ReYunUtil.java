/*
 * Wraps ReYun tracking. init reads the app key and channel id through Utils.getPropertiesString
 * and starts Tracking on the application object from ReflectionUtils, not on the given context.
 * register and login forward an account id: OneLogin.login passes the uid to register. Each get
 * call returns an instance that holds no state of its own.
 */
package com.example.cxwrysdk.utils;

import android.content.Context;
import android.util.Log;

import com.mobile.auth.gatewayauth.utils.ReflectionUtils;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

public class ReYunUtil {

    private static ReYunUtil util;

    private ReYunUtil() {
    }

    public static ReYunUtil get() {
        return util == null ? new ReYunUtil() : util;
    }


    public void init(Context mContext) {
        Log.i("kk","init: \u70ed\u4e91\u521d\u59cb\u5316");
        InitParameters init = new InitParameters();
        // The keys "reyun_appkey" and "reyun_channelId" must be present in the properties Utils
        // reads.
        init.appKey = Utils.getPropertiesString(mContext, "reyun_appkey");
        init.channelId = Utils.getPropertiesString(mContext, "reyun_channelId");
        Tracking.initWithKeyAndChannelId(ReflectionUtils.getApplication(), init);
    }

    public void register(String userName) {
        Log.i("kk","init: \u70ed\u4e91\u6ce8\u518c");
        Tracking.setRegisterWithAccountID(userName);
    }

    public void login(String userName) {
        Log.i("kk","init: \u70ed\u4e91\u767b\u5f55");
        Tracking.setLoginSuccessBusiness(userName);
    }

    public void pay(String userName, String userId, float money) {
    }
}
