/*
 * Builds the request parameters for each login, payment, role, real-name and ad call and hands
 * them to WebApi.startThreadRequest, returning the ApiAsyncTask it gives back. Callers reach the
 * class through get(), which makes one shared instance. That instance fetches a DeviceInfo on the
 * first request method called and reuses it for every later call. Most methods start with a common
 * header (appid, ver, device, udid, sdkversion, pkversion, requestid, sessid, token), read sessid
 * and token from AppConfig at call time, and then add their own fields. Each method pairs its map
 * with one WebApi action constant and the caller's listener and appKey.
 */
package com.example.cxwrysdk.sdk;

import android.content.Context;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.config.WebApi;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.utils.DeviceInfo;

import java.util.HashMap;

public class WZSDK {
    /**
     * Filled from the Context of whichever request method runs first, then kept for the life of
     * the singleton. Contexts passed to later calls are never used to refresh device data.
     */
    DeviceInfo deviceInfo;
    /**
     * Sent as the device parameter, as the string "1", by every request method except
     * getOrderState.
     */
    private static  int DEVICE = 1;

    private static WZSDK instance;
    private WZSDK(){

    }


    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards. The private constructor keeps other classes from making more.
     */
    public static WZSDK get(){
        if(instance == null)
            instance = new WZSDK();

        return instance;
    }

    /**
     * 初始化
     */
    public ApiAsyncTask startInit(Context context, int appid, String appKey, String ver, ApiRequestListener listener){
        // Every method repeats this guard, so any of them may be the first call. The getters below
        // all read from this one cached DeviceInfo.
        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);

        HashMap<String, Object> params = new HashMap<String ,Object>();
        // Concatenating with "" turns each value into a String, so a null argument is sent as the
        // text "null" rather than being left out of the map.
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("imei",""+deviceInfo.getImei());
        params.put("screen",""+deviceInfo.getDeviceScreen());
        params.put("serial",""+deviceInfo.getSerialId());
        params.put("mobile",""+deviceInfo.getNativePhoneNumber());
        params.put("systeminfo",""+deviceInfo.getSystemInfo());
        // The current time in milliseconds, as a decimal string. Two calls made in the same
        // millisecond get the same requestid.
        params.put("requestid",""+System.currentTimeMillis());
        params.put("sysversion",""+deviceInfo.getSystemVer());
        // The fixed string "1.1", repeated literally in most methods below.
        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("model",""+deviceInfo.getModel());
        params.put("imsi",""+deviceInfo.getImsi());
        params.put("mac",""+deviceInfo.getMac());
        // Both idfa and oaid are filled from getOaid(), so these two keys always carry the same
        // value in this request.
        params.put("idfa",""+deviceInfo.getOaid());
        // idfv and ua are sent as empty strings, and iscrack is always the string "1".
        params.put("idfv","");
        params.put("iscrack",""+1);
        params.put("ua","");
        params.put("androidid",""+deviceInfo.getSystemId());
        params.put("oaid",""+deviceInfo.getOaid());
        // Read from AppConfig when the call runs, so it reflects whatever AppConfig holds at that
        // moment.
        params.put("source", ""+AppConfig.adownersource);


        // The caller gets the task back and can keep it. The listener and appKey are passed on
        // unchanged.
        return WebApi.startThreadRequest(WebApi.ACTION_INIT, listener, params, appKey);
    }

    /**
     * 获取更新信息
     */
    public ApiAsyncTask startUpdateApp(Context context, int appid, String appKey, String ver, ApiRequestListener listener){
        // Unlike the other methods that send a header, this one sends no udid. deviceInfo is
        // needed here only for pkversion.
        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);


        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        // sessid and token come from AppConfig at call time. startInit sends neither of them.
        params.put("sessid", ""+AppConfig.Sessid);
        // Here token is put without the "" prefix, so a null AppConfig.Token stays null in the map
        // instead of becoming "null".
        params.put("token", AppConfig.Token);


        return WebApi.startThreadRequest(WebApi.ACTION_UPDATE, listener, params, appKey);
    }

    /**
     * 申请短信验证
     */
    public ApiAsyncTask startRequestSMS(Context context, int appid, String appKey, String ver, String mobile, String type, ApiRequestListener listener){
        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);


        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("sessid", ""+AppConfig.Sessid);
        params.put("token", ""+AppConfig.Token);

        // mobile and type are passed through as strings with no checking in this method.
        params.put("mobile", ""+mobile);
        params.put("type", ""+type);


        return WebApi.startThreadRequest(WebApi.ACTION_SMS, listener, params, appKey);
    }
    /**
     * 帐号注册
     * @param uname 帐号
     * @param password 密码
     * @param verifyCode 验证码
     * @param visit 游客帐号
     */
    public ApiAsyncTask startRegister(Context context, int appid, String appKey, String ver, String uname, String password,  String verifyCode, String visit,  ApiRequestListener listener){
        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);


        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("sessid", ""+AppConfig.Sessid);
        params.put("token", ""+AppConfig.Token);

        // The account fields are added after the common header. The device identifiers and source
        // below are the same ones startLogon sends.
        params.put("uname", ""+uname);
        params.put("password", ""+password);
        params.put("verifycode", ""+verifyCode);
        params.put("visitor", ""+visit);


        params.put("imei", ""+deviceInfo.getImei());
        params.put("androidid",""+deviceInfo.getSystemId());
        params.put("oaid", ""+deviceInfo.getOaid());
        params.put("source", ""+AppConfig.adownersource);


        return WebApi.startThreadRequest(WebApi.ACTION_REGISTER, listener, params, appKey);
    }

    /**
     * 帐号登录
     * @param uname  帐号
     * @param password  密码
     */
    public ApiAsyncTask startLogon(Context context, int appid, String appKey, String ver, String uname, String password, ApiRequestListener listener){

        // This overload takes a user name and password. The other startLogon, which takes an
        // access token, is picked by its shorter parameter list and uses a different action.
        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);


        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("sessid", ""+AppConfig.Sessid);
        params.put("token", ""+AppConfig.Token);

        params.put("uname", ""+uname);
        params.put("password", ""+password);

        params.put("imei", ""+deviceInfo.getImei());
        params.put("androidid",""+deviceInfo.getSystemId());
        params.put("oaid", ""+deviceInfo.getOaid());
        params.put("source", ""+AppConfig.adownersource);



        return WebApi.startThreadRequest(WebApi.ACTION_LOGON, listener, params, appKey);
    }

    /**
     * 第三方登录
     */
    public ApiAsyncTask startLogon(Context context, int appid, String appKey, String ver, String access, ApiRequestListener listener){


        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);

        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("sessid", ""+AppConfig.Sessid);
        params.put("token", ""+AppConfig.Token);

        // accessToken is stored as given, without the "" prefix, so a null access value stays null
        // in the map.
        params.put("accessToken", access);

        params.put("imei", ""+deviceInfo.getImei());
        params.put("androidid",""+deviceInfo.getSystemId());
        params.put("oaid", ""+deviceInfo.getOaid());
        params.put("source", ""+AppConfig.adownersource);

        return WebApi.startThreadRequest(WebApi.ACTION_ONE_CLICK_LOGIN, listener, params, appKey);
    }
    /**
     * 凭证验证
     */
    public ApiAsyncTask checkTicket2(Context context, int appid, String appKey, String ver,  ApiRequestListener listener){

        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);

        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("sessid", ""+AppConfig.Sessid);
        params.put("token", ""+AppConfig.Token);


        // Only the common header is sent. This request carries nothing beyond the stored sessid
        // and token and the device data.
        return WebApi.startThreadRequest(WebApi.ACTION_CHECKTICKET2, listener, params, appKey);
    }

    /**
     * 获取支付列表
     */
    public ApiAsyncTask startGetPay(Context context, int appid, String appKey, String ver,  ApiRequestListener listener){

        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);


        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("sessid", ""+AppConfig.Sessid);
        params.put("token", ""+AppConfig.Token);




        // Like checkTicket2, this sends only the common header.
        return WebApi.startThreadRequest(WebApi.ACTION_GETPAY, listener, params, appKey);
    }

    /**
     * 支付提交
     * @param uid    会员ID
     * @param amount  支付币
     * @param paytarget 支付目标
     * @param paychar  支付渠道
     * @param pwd      支付密码
     * @param billno   游戏订单号
     * @param extrainfo  扩充信息
     * @param subject   订单信息
     * @param serverid  区服ID
     * @param istest    是否测试
     * @param rolename  角色名称
     * @param rolelevel 角色等级
     * @param roleid    角色ID
     * @param couponid  优惠券
     */
    public ApiAsyncTask startCenterToPay(Context context, int appid, String appKey, String ver, String uid,String amount,String paytarget,String paychar,String pwd,String billno,
                                       String extrainfo,String subject, String serverid,String istest, String rolename,String rolelevel,String roleid, String couponid, ApiRequestListener listener){

        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);



        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("sessid", ""+AppConfig.Sessid);
        params.put("token", ""+AppConfig.Token);

        params.put("uid", ""+uid);
        // amount is stored as the caller's original string. The parse check further down does not
        // change what is sent.
        params.put("amount", ""+amount);
        params.put("paytarget", ""+paytarget);
        params.put("paychar", ""+paychar);
        // pwd and the other order fields are copied as given. A null value becomes the text
        // "null".
        params.put("pwd", ""+pwd);
        params.put("billno", ""+billno);
        params.put("extrainfo", ""+extrainfo);
        params.put("subject", ""+subject);
        params.put("serverid", ""+serverid);
        params.put("istest", ""+istest);
        params.put("rolename", ""+rolename);
        params.put("rolelevel", ""+rolelevel);
        params.put("roleid", ""+roleid);
        params.put("couponid", ""+couponid);


        // throws NumberFormatException if amount is not numeric
        Float.parseFloat( amount );




        // The Float.parseFloat check runs after the map is built but before this call. A
        // non-numeric amount such as "12,5", or a null one (which throws NullPointerException),
        // stops the method before any request starts. An amount of "12.5" passes the check.
        return WebApi.startThreadRequest(WebApi.ACTION_CENTERTOPAY, listener, params, appKey);
    }

    /**
     * 游戏订单号状态
     */
    public ApiAsyncTask getOrderState(Context context, String appKey,  String order_id, ApiRequestListener listener){
        // deviceInfo is still filled here, so this call can be the one that caches it, although
        // nothing below reads it. appid and ver are not taken as arguments.
        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);

        HashMap<String, Object> params = new HashMap<String ,Object>();
        // The map holds only order_id, stored without the "" prefix, so a null order id stays
        // null.
        params.put("order_id", order_id);

        return WebApi.startThreadRequest(WebApi.ACTION_CHECK_ORDER, listener, params, appKey);
    }

    /**
     * 登出
     */
    public ApiAsyncTask startLoginout(Context context, int appid, String appKey, String ver,  ApiRequestListener listener){

        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);


        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("sessid", ""+AppConfig.Sessid);
        params.put("token", ""+AppConfig.Token);


        // Only the common header is sent, built the same way as in checkTicket2.
        return WebApi.startThreadRequest(WebApi.ACTION_LOGINOUT, listener, params, appKey);
    }


    /**
     * 重设密码
     */
    public ApiAsyncTask startResetPwd(Context context, int appid, String appKey, String ver, String mobile, String verify, ApiRequestListener listener){

        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);


        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("sessid", ""+AppConfig.Sessid);
        params.put("token", ""+AppConfig.Token);


        // The map carries the mobile number and verification code on top of the header. No new
        // password field is added here.
        params.put("mobile", ""+mobile);
        params.put("verifycode", ""+verify);

        return WebApi.startThreadRequest(WebApi.ACTION_RESETPWD, listener, params, appKey);
    }

    /**
     * 角色相关
     */
    public ApiAsyncTask startRoleinfo(Context context, int appid, String appKey, String ver, String uid, String serverid, String servername,String roleid, String rolename,String rolelevel,  ApiRequestListener listener){

        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);


        HashMap<String, Object> params = new HashMap<String ,Object>();
        // This header is shorter than the others: there is no sdkversion, pkversion, requestid or
        // token, only appid, ver, device, udid and sessid.
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());

        params.put("serverid", ""+serverid);
        params.put("servername", ""+servername);
        params.put("roleid", ""+roleid);
        params.put("sessid", ""+AppConfig.Sessid);
        params.put("uid", ""+uid);

        // idfa is sent as an empty string here, unlike startInit, which fills it from getOaid().
        params.put("idfa", "");
        params.put("rolename", ""+rolename);
        params.put("rolelevel", ""+rolelevel);

        return WebApi.startThreadRequest(WebApi.ACTION_ROLEINFO, listener, params, appKey);
    }

    /**
     * 是否实名制
     */
    public ApiAsyncTask startIsCertification(Context context, int appid, String appKey, String ver, ApiRequestListener listener){

        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);


        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sessid", ""+AppConfig.Sessid);

        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("token", ""+AppConfig.Token);


        // Only the common header is sent, with sessid put before the other header fields. Map
        // order has no effect on a HashMap.
        return WebApi.startThreadRequest(WebApi.ACTION_ISSHIMING, listener, params, appKey);
    }

    /**
     * 上传广告视频激活信息
     */
    public ApiAsyncTask uploadAdVideoInfo(Context context, int appid, String appKey, String ver, String  uid,  ApiRequestListener listener){

        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);


        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sessid", ""+AppConfig.Sessid);

        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("token", ""+AppConfig.Token);

        // uid is stored as given, without the "" prefix, so a null uid stays null. adid is always
        // an empty string.
        params.put("uid", uid);
        params.put("source", ""+AppConfig.adownersource);
        params.put("adid", "");
        // The same identifier trio (oaid, imei, androidid) used by the register and login calls is
        // appended.
        params.put("oaid", ""+deviceInfo.getOaid());
        params.put("imei", ""+deviceInfo.getImei());
        params.put("androidid",""+deviceInfo.getSystemId());


        return WebApi.startThreadRequest(WebApi.ACTION_UPLOAD_ADVIDEO, listener, params, appKey);
    }

    /**
     * 实名制提交
     */
    public ApiAsyncTask startCertification(Context context,int appid, String appKey,  String ver,  String rname,  String idcard,ApiRequestListener listener){

        if(deviceInfo == null)
            deviceInfo = DeviceInfo.get(context);


        HashMap<String, Object> params = new HashMap<String ,Object>();
        params.put("appid", ""+appid);
        params.put("ver", ""+ver);
        params.put("device", ""+DEVICE);
        params.put("udid", ""+deviceInfo.getUuid());
        params.put("sessid", ""+AppConfig.Sessid);

        params.put("sdkversion","1.1");
        params.put("pkversion",""+deviceInfo.getAppVersion());
        params.put("requestid",""+System.currentTimeMillis());
        params.put("token", ""+AppConfig.Token);

        // The real name and ID card number are added on top of the common header, each turned into
        // a String, so a null value becomes "null".
        params.put("realname", ""+rname);
        params.put("idcard", ""+idcard);


        // The caller receives the task for this submission, as with every other method in the
        // class.
        return WebApi.startThreadRequest(WebApi.ACTION_LOGSHIMING, listener, params, appKey);
    }
}
