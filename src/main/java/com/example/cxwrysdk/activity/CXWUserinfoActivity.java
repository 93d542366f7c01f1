package com.example.cxwrysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.cxwrysdk.config.AppConfig;

/**
 * Shows the page named by the "url" extra (account, orders, coupons, service, reset password);
 * the back button closes it.
 */
public class CXWUserinfoActivity extends CXWBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids are looked up by name at run time; a renamed resource gives id 0 and
        // findViewById then returns null.
        setContentView(AppConfig.resourceId(this, "cxw_userinfo", "layout"));
        webView = (WebView) findViewById(AppConfig.resourceId(this, "cxw_userinfo_web", "id"));
        findViewById(AppConfig.resourceId(this, "cxw_userinfo_back", "id")).setOnClickListener(v -> finish());
        webView.getSettings().setJavaScriptEnabled(true);
        // With a client set, links open inside this view rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    // Started with SINGLE_TOP: a page already on top loads the new link.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the page already shown instead of stacking a second screen.
        webView.loadUrl(intent.getStringExtra("url"));
    }
}
