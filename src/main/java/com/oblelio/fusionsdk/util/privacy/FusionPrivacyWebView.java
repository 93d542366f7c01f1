/*
 * WebView subclass that adds nothing; its only constructor takes an AttributeSet, the form XML
 * inflation uses.
 */
package com.oblelio.fusionsdk.util.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 隐私协议页面所用的WebView（在布局中声明）
 */
public class FusionPrivacyWebView extends WebView {

    public FusionPrivacyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
