/*
 * Loads the URL into a WebView in the private constructor, before the dialog is shown. onCreate
 * then installs the inflated view. showWebInfo is the only way in, and the close button dismisses.
 */
package com.example.cxwrysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.cxwrysdk.R;

/**
 * Shows a web page (user agreement, privacy policy) over the current screen, with a close button.
 */
public class WebInfoDialog extends Dialog {
    private View view;

    public static void showWebInfo(Activity activity, String url) {
        new WebInfoDialog(activity, url).show();
    }

    private WebInfoDialog(Activity context, String url) {
        super(context, R.style.cxw_MyDialog);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cxw_web_info, null);
        WebView webView = view.findViewById(R.id.cxw_web_info_web);
        // With a WebViewClient set, links inside the page load in this WebView instead of starting
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        view.findViewById(R.id.cxw_web_info_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }
}
