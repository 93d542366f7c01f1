/*
 * Sends an SMS verification code for one scene through SmsAuthHelper. Each sendSMS call builds a
 * new helper for the given scene code, attaches the TokenUpdater stored so far, and sends to the
 * number with country code 86 and a 5000 ms timeout, only logging the result. setTokenUpdater
 * stores the updater and also applies it to the latest helper, so it works whether it is called
 * before or after sendSMS.
 */
package com.example.cxwrysdk.utils;

import android.content.Context;
import android.util.Log;

import com.pellalix.prd.sms.auth.SmsAuthHelper;
import com.pellalix.prd.sms.auth.TokenUpdater;

public class SendSMSUtil {
    private SmsAuthHelper smsAuthHelper;
    private TokenUpdater tokenUpdater;

    /**
     * Scene codes passed as sceneCode; each selects which SMS scene the helper is built for.
     */
    public static final String Scene_Login = "SMS_139870005";//登录验证
    public static final String Scene_Important_Info = "SMS_139870001";//重要信息提示
    public static final String Scene_Change_Password = "SMS_139870002";//修改密码
    public static final String Scene_Register = "SMS_139870003";//用户注册验证
    public static final String Scene_Offsite_Login = "SMS_139870004";//异地登录验证
    public static final String Scene_Authentication = "SMS_139870006";//实名认证验证

    public void sendSMS(Context context, String sceneCode, String phone) {
        Log.i("kk","sendSMS: phoneNumber"+phone);
        Log.i("kk","sendSMS: sceneCode"+sceneCode);
        // A new helper replaces the previous one on every call, so setTokenUpdater afterwards only
        // reaches the newest helper.
        smsAuthHelper = new SmsAuthHelper(context, sceneCode);
        smsAuthHelper.setTokenUpdater(tokenUpdater);
        smsAuthHelper.sendVerifyCode(86, phone, ret -> Log.i("kk", "sendSMS: " + ret.toString()), 5000L);

    }

    public void setTokenUpdater(TokenUpdater updater){
        tokenUpdater = updater;
        if (smsAuthHelper != null) smsAuthHelper.setTokenUpdater(updater);
    }

}
