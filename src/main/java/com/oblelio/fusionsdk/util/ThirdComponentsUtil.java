/*
 * Lazy singleton whose lifecycle and pay-success methods all pass through report, which writes one
 * info line naming the event.
 */
package com.oblelio.fusionsdk.util;

import android.app.Activity;

import java.util.Map;

/**
 * 向第三方广告/统计组件转发生命周期和支付事件；本工程未配置任何组件，只记录日志
 */
public class ThirdComponentsUtil {
    private static ThirdComponentsUtil instance;

    public static synchronized ThirdComponentsUtil getInstance() {
        if (instance == null) {
            instance = new ThirdComponentsUtil();
        }
        return instance;
    }

    private void report(String event) {
        JyLog.i("ThirdComponents " + event + ": no component configured");
    }

    public void onPaySuccess(Activity activity, Map<String, String> payParams) {
        // The map is logged through its toString, so its parameter values appear in the log and a
        // null map prints as "null".
        report("onPaySuccess " + payParams);
    }

    public void onStart(Activity activity) {
        report("onStart");
    }

    public void onResume(Activity activity) {
        report("onResume");
    }

    public void onPause(Activity activity) {
        report("onPause");
    }

    public void onStop(Activity activity) {
        report("onStop");
    }

    public void onDestroy(Activity activity) {
        report("onDestroy");
    }
}
