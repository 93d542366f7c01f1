/*
 * Thin wrapper over android.util.Log that writes info and error messages under one fixed tag.
 */
package com.oblelio.fusionsdk.util;

import android.util.Log;

public class JyLog {
    private static final String TAG = "FusionSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
