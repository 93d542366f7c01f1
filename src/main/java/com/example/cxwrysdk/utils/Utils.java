/*
 * Static helpers that query connectivity through ConnectivityManager, convert between strings and
 * UTF-8 bytes, and move login URLs and status flags between a LoginMessage, Seference-backed
 * preferences and the static fields of AppConfig. They also read a channel name or config values
 * from the installed APK and its cxw.properties asset. saveSeferencegameuser writes the "gameuser"
 * keys that getSeferencegameuser later reads back. Both restore methods only fill AppConfig fields
 * that are still empty, so values already set in memory win over stored ones. getPropertiesString
 * consults getChannel first and falls back to the properties file.
 */
package com.example.cxwrysdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.LoginMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {
	private static final String LOGTAG = Utils.class.getSimpleName();
	private static final String ENCODING_UTF8 = "UTF-8";
    /**
     * 网络是否可用
     * @param context 上下文
     * @return 可用返回true，否则false
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();//获取当前网络的信息
        // With no active network the info is null, which is reported as unavailable rather than
        // causing a throw.
        if(info!=null){
            return info.isAvailable();
        }
        return false;
    }

    /*获取网络类型*/
    public static String NetWork_Type(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前网络的信息，没有网络时为""
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getTypeName yields names such as "WIFI" or "MOBILE"; returning "" instead of null lets
        // callers compare the result directly.
        return info == null ? "" : info.getTypeName(); //获取当前网络类型
    }
    /**
     * 判断移动网络是否开启
     *
     * @return 可用返回true，否则false
     * @throws Exception
     */
    public static boolean isMobileDataEnable(Context context) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This reports the mobile network type's own state, not the state of whichever network is
        // currently active.
        return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
    }

    /**
     * 判断WiFi网络是否开启
     *
     * @return 可用返回true，否则false
     * @throws Exception
     */
    public static boolean isWifiDataEnable(Context context) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Like the mobile check, this reads the Wi-Fi type's own state regardless of which network
        // is active.
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
    }
    /**
     * Get UTF8 Bytes From String
     *
     * @param str
     * @return a byte array contains UTF8 bytes
     */
    public static byte[] getUTF8Bytes(String str) {
        // A null input yields an empty array, so every path of this method returns a non-null
        // array.
        if(str == null) {
            return new byte[0];
        }
        try {
            return str.getBytes(ENCODING_UTF8);
        } catch (UnsupportedEncodingException e) {
            // The fallback uses DataOutputStream.writeUTF, which emits modified UTF-8: a two-byte
            // length prefix, NUL written as two bytes, and characters outside the BMP written as
            // encoded surrogate pairs.
            try {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(byteOut);
                out.writeUTF(str);
                byte[] utfbytes = byteOut.toByteArray();
                byteOut.close();
                out.close();
                // writeUTF 前两个字节为长度，去掉
                byte[] newbytes = new byte[utfbytes.length-2];
                System.arraycopy(utfbytes, 2, newbytes, 0, newbytes.length);
                return newbytes;
            }catch(IOException ex) {
                return new byte[0];
            }
        }
    }
    /**
     * This is the whole-array form of the overload below, and it also maps null to "".
     */
    public static String getUTF8String(byte[] bytes) {
        if(bytes == null) {
            return "";
        }
        return getUTF8String(bytes, 0, bytes.length);
    }
    public static String getUTF8String(byte[] bytes, int offset, int len) {
        if(bytes == null) {
            return "";
        }
        try {
            // offset and len must lie within the array, otherwise the String constructor throws
            // IndexOutOfBoundsException, which is not caught here; malformed byte sequences are
            // replaced rather than rejected.
            return new String(bytes, offset, len, ENCODING_UTF8);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
    /**
     * Restores the session id and token from the "game" preferences into AppConfig, but only where
     * the in-memory value is empty, so values set by a fresh login are kept.
     */
    public static void getSeferencegame(Context mContext) {
        Seference seperf=new Seference(mContext);
        if(TextUtils.isEmpty(AppConfig.Sessid)){
            AppConfig.Sessid = seperf.getPreferenceData("game", "sessid");
        }
        if(TextUtils.isEmpty(AppConfig.Token)){
            AppConfig.Token = seperf.getPreferenceData("game", "token");
        }
    }
    /**
     * Stores all fourteen URL and status values of the login response under "gameuser" for
     * getSeferencegameuser to restore; loginmessage must be non-null. Some keys differ from the
     * getter names: getServicesurl goes to "service" and getTuijianurl to "tuijian".
     */
    public static void saveSeferencegameuser(Context mContext, LoginMessage loginmessage) {
        Seference seperf=new Seference(mContext);
        seperf.savePreferenceData("gameuser", "userurl", loginmessage.getUserurl());
        seperf.savePreferenceData("gameuser", "orderurl", loginmessage.getOrderurl());
        seperf.savePreferenceData("gameuser", "libaourl", loginmessage.getLibaourl());
        seperf.savePreferenceData("gameuser", "giftmoneyurl", loginmessage.getGiftmoneyurl());
        seperf.savePreferenceData("gameuser", "couponurl", loginmessage.getCouponurl());
        seperf.savePreferenceData("gameuser", "service", loginmessage.getServicesurl());
        seperf.savePreferenceData("gameuser", "tuijian", loginmessage.getTuijianurl());
        seperf.savePreferenceData("gameuser", "userurlstatus", loginmessage.getUserurlstatus());
        seperf.savePreferenceData("gameuser", "orderurlstatus", loginmessage.getOrderurlstatus());
        seperf.savePreferenceData("gameuser", "libaourlstatus", loginmessage.getLibaourlstatus());
        seperf.savePreferenceData("gameuser", "giftmoneyurlstatus", loginmessage.getGiftmoneyurlstatus());
        seperf.savePreferenceData("gameuser", "voucherurlstatus", loginmessage.getVoucherurlstatus());
        seperf.savePreferenceData("gameuser", "servicestatus", loginmessage.getServicestatus());
        seperf.savePreferenceData("gameuser", "tuijianstatus", loginmessage.getTuijianstatus());
    }
    /**
     * Only empty AppConfig fields are filled, so values set this session are kept. The preference
     * keys are those written by saveSeferencegameuser: "tuijian" into CXW_TUIJIAN and
     * "tuijianstatus" into TUIJIAN_STATUS.
     */
    public static void getSeferencegameuser(Context mContext) {
        Seference seperf=new Seference(mContext);
        if(TextUtils.isEmpty(AppConfig.USERURL)){
            AppConfig.USERURL = seperf.getPreferenceData("gameuser", "userurl");
        }
        if(TextUtils.isEmpty(AppConfig.ORDERURL)){
            AppConfig.ORDERURL = seperf.getPreferenceData("gameuser", "orderurl");
        }
        if(TextUtils.isEmpty(AppConfig.GIFTMONEYURL)){
            AppConfig.GIFTMONEYURL = seperf.getPreferenceData("gameuser", "giftmoneyurl");
        }
        if(TextUtils.isEmpty(AppConfig.libaourl)){
            AppConfig.libaourl = seperf.getPreferenceData("gameuser", "libaourl");
        }
        if(TextUtils.isEmpty(AppConfig.CXW_COUPONURL)){
            AppConfig.CXW_COUPONURL = seperf.getPreferenceData("gameuser", "couponurl");
        }
        if(TextUtils.isEmpty(AppConfig.CXW_SERVICES)){
            // The "service" key holds the value saved from getServicesurl.
            AppConfig.CXW_SERVICES = seperf.getPreferenceData("gameuser", "service");
        }
        if(TextUtils.isEmpty(AppConfig.TUIJIAN_STATUS)){
            AppConfig.TUIJIAN_STATUS = seperf.getPreferenceData("gameuser", "tuijianstatus");
        }
        if(TextUtils.isEmpty(AppConfig.SERVICES_STATUS)){
            AppConfig.SERVICES_STATUS = seperf.getPreferenceData("gameuser", "servicestatus");
        }
        if(TextUtils.isEmpty(AppConfig.ORDERURL_STATUS)){
            AppConfig.ORDERURL_STATUS = seperf.getPreferenceData("gameuser", "orderurlstatus");
        }
        if(TextUtils.isEmpty(AppConfig.CXW_COUPONURL_STATUS)){
            // The coupon status field is filled from "voucherurlstatus", which
            // saveSeferencegameuser writes from getVoucherurlstatus.
            AppConfig.CXW_COUPONURL_STATUS = seperf.getPreferenceData("gameuser", "voucherurlstatus");
        }
        if(TextUtils.isEmpty(AppConfig.USERURL_STATUS)){
            AppConfig.USERURL_STATUS = seperf.getPreferenceData("gameuser", "userurlstatus");
        }
        if(TextUtils.isEmpty(AppConfig.LIBAOURL_STATUS)){
            AppConfig.LIBAOURL_STATUS = seperf.getPreferenceData("gameuser", "libaourlstatus");
        }
        if(TextUtils.isEmpty(AppConfig.CXW_TUIJIAN)){
            AppConfig.CXW_TUIJIAN = seperf.getPreferenceData("gameuser", "tuijian");
        }
        if(TextUtils.isEmpty(AppConfig.GIFTMONEYURL_STATUS)){
            AppConfig.GIFTMONEYURL_STATUS = seperf.getPreferenceData("gameuser", "giftmoneyurlstatus");
        }
    }
    /**
     * 获取配置文件里的某个值，apk里有渠道号时直接返回渠道号
     * @param context 上下文
     * @param key  配置项名
     * @return value
     */
    @SuppressWarnings("rawtypes")
    public static String getPropertiesString(Context context,String key){
        Properties pros = new Properties();
        String s = "";
        // A non-empty channel from the APK is returned for every key, so when a channel entry
        // exists the properties file is never opened.
        s = getChannel(context);
        if(!s.equals("")){
            return s;
        }
        try (InputStream inputStream =context.getAssets().open("cxw.properties")) {
            pros.load(inputStream);
            // getProperty returns null for a missing key. If opening or loading the asset fails,
            // the exception is only printed and the empty channel value "" is returned.
            s = pros.getProperty(key);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return s;
    }
    /**
     * 读取apk文件里的渠道号
     * @param con
     * @return 读取apk文件里的渠道号
     */
    public static String getChannel(Context con) {
        String PREFIX = "CXWRY";
        String result = "";
        // sourceDir is the path of the installed APK, which is opened as a zip so its entry names
        // can be scanned.
        String apkPath = con.getApplicationInfo().sourceDir;
        Log.e("kk",apkPath);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();
                int index = entryName.indexOf(PREFIX + "channel");
                // The marker must appear after the start of the name, as in
                // "META-INF/CXWRYchannel_abc". A name that begins with the marker gives index 0
                // and is skipped.
                if (index > 0) {
                    Log.e("kk","==>"+entryName);
                    result = entryName;
                    // The first matching entry wins; the remaining entries are not examined.
                    break;
                }
            }
        } catch (IOException e) {
            Log.e("kk",e.getMessage());
            e.printStackTrace();
        } finally {
            // Closing in finally releases the zip handle whether the scan succeeded or threw.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The channel is everything after the first underscore. "META-INF/CXWRYchannel_abc_1"
        // splits into three parts, so the substring starts at 21 + 1 and returns "abc_1". With no
        // match, "" splits into one element and "" is returned, and so does a name ending at its
        // only underscore.
        String[] split = result.split("_");
        if(split !=null && split.length>=2){
            return result.substring(split[0].length()+1);
        }else{
            return "";
        }
    }
    /*
     * 返回版本
     */
    public static String getVersion(Context con){
        Properties pros = new Properties();
        String s = "0.0";
        try (InputStream inputStream = con.getAssets().open("cxw.properties")) {
            pros.load(inputStream);
            // "0.0" survives only when the asset cannot be opened or loaded; a file without a
            // "version" key yields null.
            s = pros.getProperty("version");
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return s;
    }
}
