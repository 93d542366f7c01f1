// Stand-in for the phone-number sign-in SDK's reflection helper (com.mobile.auth.gatewayauth.utils):
// the running Application, read from android.app.ActivityThread.
package com.mobile.auth.gatewayauth.utils;

import android.app.Application;

public class ReflectionUtils {
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
