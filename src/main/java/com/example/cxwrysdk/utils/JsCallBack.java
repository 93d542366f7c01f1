/*
 * Lets JavaScript in a web page set CXWpayWebActivity.isToPay to true; the int argument is
 * ignored.
 */
package com.example.cxwrysdk.utils;

import android.webkit.JavascriptInterface;

import com.example.cxwrysdk.activity.CXWpayWebActivity;

public class JsCallBack {


    @JavascriptInterface
    public void callback(int check) {
        CXWpayWebActivity.isToPay=true;

    }
}
