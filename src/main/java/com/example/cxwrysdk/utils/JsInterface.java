package com.example.cxwrysdk.utils;

import android.app.Activity;

/**
 * The pay page's "AndroidWebView" object.
 */
public class JsInterface {

    public JsInterface(Activity activity) {
    }
}
