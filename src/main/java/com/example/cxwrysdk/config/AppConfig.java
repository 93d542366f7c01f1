/*
 * Holds SDK-wide state in public static fields that any class reads or writes directly. Values
 * last for the whole process until they are overwritten. resourceId looks resources up by name at
 * run time, and saveMap records the latest login credentials in loginMap.
 */
package com.example.cxwrysdk.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Values shared across the SDK: the app settings read from cxw.properties, the session from the
 * init reply, the logged-in account and the float ball page urls from the login reply.
 */
public class AppConfig {

    /**
     * Zero until it is set. The strings below start empty rather than null, so a read made before
     * init or login gets an empty string.
     */
    public static int appId;
    public static String appKey = "";
    public static String agnet = "";
    public static String adownersource = "";

    // 初始化返回
    public static String Sessid = "";
    public static String Token = "";
    public static String FPWD = "";

    // 登录返回
    public static String uid = "";
    public static String userName = "";
    public static String gametoken = "";
    public static String time = "";

    // 悬浮窗页面
    public static String USERURL = "";
    public static String ORDERURL = "";
    public static String GIFTMONEYURL = "";
    public static String libaourl = "";
    public static String CXW_COUPONURL = "";
    public static String CXW_SERVICES = "";
    public static String CXW_TUIJIAN = "";
    public static String USERURL_STATUS = "";
    public static String ORDERURL_STATUS = "";
    public static String GIFTMONEYURL_STATUS = "";
    public static String LIBAOURL_STATUS = "";
    public static String CXW_COUPONURL_STATUS = "";
    public static String SERVICES_STATUS = "";
    public static String TUIJIAN_STATUS = "";

    public static boolean isShow = false;
    public static boolean isLogout = false;
    public static boolean isFirst = false;
    public static boolean isApkCacheExit = false;
    // 1 成年, 0 未成年或尚未认证
    public static int isAdult = 0;
    // 未成年每日游戏时长(毫秒)
    public static long mGameTime = 1000 * 60 * 60;

    public static Map<String, String> initMap = new HashMap<String, String>();
    public static Map<String, String> tempMap = new HashMap<String, String>();
    public static Map<String, String> loginMap = new HashMap<String, String>();

    /**
     * Looks a resource up by name and type in the app's own package, for example ("cxw_userinfo",
     * "layout"). getIdentifier returns 0 when no such resource exists.
     */
    public static int resourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Each call overwrites the same three keys, so loginMap only ever holds the most recent
     * account.
     */
    public static void saveMap(String user, String pwd, String uid) {
        loginMap.put("user", user);
        loginMap.put("pwd", pwd);
        loginMap.put("uid", uid);
    }
}
