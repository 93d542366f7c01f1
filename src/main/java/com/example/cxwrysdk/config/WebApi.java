/*
 * Builds the endpoint URLs of the SDK's HTTP API from one base host, records the HTTP method of
 * each endpoint in a shared static map, and starts request tasks. The host comes from the system
 * property cxw.sdk.host, with a built-in default. Each ACTION_ constant is the base host followed
 * by a fixed path. startThreadRequest wraps a URL, a listener, a parameter map and a key in a
 * WZApiTask, starts it and returns it to the caller.
 */
package com.example.cxwrysdk.config;

import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.http.WZApiTask;

import java.util.HashMap;
import java.util.Map;

public class WebApi {

	public static final String HOST=System.getProperty("cxw.sdk.host", "http://api.sdkhost.example");
	private static final String LOGTAG = "WebApi";
	//初始化数据
	public static final String ACTION_INIT= HOST+"/Api/Common/SdkInit";
	//检测更新
	public static final String ACTION_UPDATE=HOST+"/Api/Common/SdkUpdate";
	//短信验证
	public static final String ACTION_SMS=HOST+"/Api/Common/RequestSMS";
	//注册
	public static final String ACTION_REGISTER =HOST+"/Api/Common/Register";
	//登录
	public static final String ACTION_LOGON =HOST+"/Api/Common/Login";
	//一键登录
	public static final String ACTION_ONE_CLICK_LOGIN=HOST+"/Api/Common/MobileLogin";
	//渲染充值界面
	public static final String ACTION_GETPAY=HOST+"/Api/Member/GetPay";
	//充值
	public static final String ACTION_CENTERTOPAY =HOST+"/Api/Member/CenterToPay";
	//退出登录
	public static final String ACTION_LOGINOUT =HOST+"/Api/Member/Loginout";
	//重置密码
	public static final String ACTION_RESETPWD =HOST+"/Api/Common/ResetPwd";
	//提交角色信息
	public static final String ACTION_ROLEINFO =HOST+"/Api/Rolemember/Roleinfo";
	//是否需要实名认证
	public static final String ACTION_ISSHIMING =HOST+"/Api/Member/Isshiming";
	//实名认证
	public static final String ACTION_LOGSHIMING=HOST+"/Api/Member/Logshiming";
	//检查优惠券
	public static final String ACTION_CHECKTICKET2 =HOST+"/Api/Member/membervoucher";
	//上传用户平台广告
	public static final String ACTION_UPLOAD_ADVIDEO = HOST + "/Api/Member/adrealized";
	//查询订单
	public static final String ACTION_CHECK_ORDER = HOST +"/Api/PayBack/WebOrderCheck";

	/**
	 * Keys are the full action URLs, so a lookup must use the exact string built above. Every
	 * endpoint registered here maps to "post". The map is public and mutable, so a put made
	 * anywhere changes the method that later lookups see.
	 */
	public static Map<String,String >HttpTypeMap=new HashMap<String, String>();

	/**
	 * Runs after the ACTION_ fields are initialised, because they appear before it in the class,
	 * so no key here is null.
	 */
	static
	{
		HttpTypeMap.put(ACTION_INIT, "post");
		HttpTypeMap.put(ACTION_UPDATE, "post");
		HttpTypeMap.put(ACTION_SMS, "post");
		HttpTypeMap.put(ACTION_REGISTER, "post");
		HttpTypeMap.put(ACTION_LOGON, "post");
		HttpTypeMap.put(ACTION_ONE_CLICK_LOGIN, "post");
		HttpTypeMap.put(ACTION_GETPAY, "post");
		HttpTypeMap.put(ACTION_CENTERTOPAY, "post");
		HttpTypeMap.put(ACTION_LOGINOUT, "post");
		HttpTypeMap.put(ACTION_RESETPWD, "post");
		HttpTypeMap.put(ACTION_ROLEINFO, "post");
		HttpTypeMap.put(ACTION_ISSHIMING, "post");
		HttpTypeMap.put(ACTION_LOGSHIMING, "post");
		HttpTypeMap.put(ACTION_CHECKTICKET2, "post");
		HttpTypeMap.put(ACTION_UPLOAD_ADVIDEO, "post");
		HttpTypeMap.put(ACTION_CHECK_ORDER, "post");
	}

	/**
	 * The task is created and started here. It is returned so the caller can keep a reference to
	 * it, and the key is handed to the task unchanged.
	 */
	public static ApiAsyncTask startThreadRequest(String url,
												  ApiRequestListener listener, HashMap<String, Object> hashMap, String key) {
		ApiAsyncTask task = new WZApiTask(url, listener, hashMap, key);

		task.start();

		return task;
	}

}
