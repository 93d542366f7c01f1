package com.example.cxwrysdk.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The pay page's "AndroidWebView" object: lets the page close its screen.
 */
public class JsInterface {
    private Activity activity;

    public JsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void closeWebView() {
        activity.runOnUiThread(() -> activity.finish());
    }
}
