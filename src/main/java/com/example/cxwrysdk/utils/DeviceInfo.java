/*
 * Gathers device and app identifiers from Android system services and Build constants. They are
 * given through one shared instance made from the first context passed to get. Each getter reads
 * its value fresh on every call. A missing value, or any exception from a system call (for example
 * a missing permission), comes back as "" so callers never see null from those getters.
 */
package com.example.cxwrysdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device values sent with the SDK server requests. A value the system does not give (no
 * permission, no radio) is "".
 */
public class DeviceInfo {

    /**
     * Created on the first get call. Later calls return it and ignore their context argument.
     */
    private static DeviceInfo instance;
    // OAID comes from the phone vendor's identifier service, which this SDK does not bundle.
    private static String oaid = "";
    private Context context;

    private DeviceInfo(Context context) {
        // Keeps the application context when there is one, so the long-lived instance does not
        // hold on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DeviceInfo get(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * Asks for the OAID; without a vendor identifier service it stays "".
     */
    public static void initOAID(Context context) {
        get(context);
    }

    public String getOaid() {
        return oaid;
    }

    public String getSystemId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getUuid() {
        // This is a name-based (MD5, version 3) UUID of ANDROID_ID followed by Build.SERIAL. The
        // same two values give the same UUID on every call. The bytes use the platform default
        // charset.
        return UUID.nameUUIDFromBytes((getSystemId() + Build.SERIAL).getBytes()).toString();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        // Any exception, such as a SecurityException when READ_PHONE_STATE is not granted, gives
        // "" instead of failing.
        try {
            return nonNull(telephony().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImsi() {
        try {
            return nonNull(telephony().getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getNativePhoneNumber() {
        try {
            return nonNull(telephony().getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getMac() {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // getConnectionInfo or getMacAddress may give null. That is caught by the catch block
            // or turned into "" by nonNull.
            return nonNull(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public String getDeviceScreen() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width, then height, in pixels, as the current display metrics report them, for example
        // "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    @SuppressLint("HardwareIds")
    public String getSerialId() {
        return nonNull(Build.SERIAL);
    }

    public String getSystemInfo() {
        return Build.MANUFACTURER + " " + Build.BRAND;
    }

    public String getSystemVer() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getAppVersion() {
        try {
            // A package with no versionName gives "" through nonNull, and a failed lookup gives ""
            // through the catch.
            return nonNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
