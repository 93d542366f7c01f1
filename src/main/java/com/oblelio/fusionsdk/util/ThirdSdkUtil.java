/*
 * Lazy singleton with one method, which writes the login platform and account to the info log.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;

/**
 * 向第三方统计SDK上报登录；本工程未配置任何统计SDK，只记录日志
 */
public class ThirdSdkUtil {
    private static ThirdSdkUtil instance;

    public static synchronized ThirdSdkUtil getInstance() {
        if (instance == null) {
            instance = new ThirdSdkUtil();
        }
        return instance;
    }

    public void statLoginAccount(Activity activity, String loginPlatform, String accountName) {
        // Logged as platform/account, for example p1/u1; a null value prints as "null".
        JyLog.i("ThirdSdk statLoginAccount " + loginPlatform + "/" + accountName + ": no sdk configured");
    }
}
