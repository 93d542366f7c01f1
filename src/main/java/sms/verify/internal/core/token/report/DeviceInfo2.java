/*
 * Builds a JSON string of build properties, the package name and the app version for reporting.
 */
package sms.verify.internal.core.token.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报用的设备与应用信息（JSON串）
 */
public class DeviceInfo2 {

    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("packageName", context.getPackageName());
            try {
                // Any failure looking up the package info records appVersion as an empty string. A
                // null versionName leaves the key out, because JSONObject.put with a null value
                // removes the key.
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("appVersion", pi.versionName);
            } catch (Exception e) {
                info.put("appVersion", "");
            }
        } catch (JSONException e) {
            // If a put fails, the fields added so far are still returned.
            e.printStackTrace();
        }
        return info.toString();
    }
}
