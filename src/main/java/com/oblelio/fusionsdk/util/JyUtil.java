/*
 * Static helper that looks up a package's ApplicationInfo with no flags and returns its label as a
 * String.
 */
package com.oblelio.fusionsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class JyUtil {

    /**
     * 应用名称，找不到该包时为空串
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // The label comes back as a CharSequence, so it is converted to a String here.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
