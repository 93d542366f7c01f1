/*
 * Shows one linked document, such as the user agreement or privacy policy opened from the consent
 * page, in a WebView with a close button. onCreate inflates the layout, then initWebView reads the
 * url extra, picks a title and loads the address. Further links stay in the same WebView.
 */
package com.oblelio.fusionsdk.util.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;

public class FusionPrivacyActivity2 extends Activity implements View.OnClickListener {
    private TextView tvTitle;
    private Button btnConfirm;
    private FusionPrivacyWebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = CustomResourceMgmt.getInstance(this)
                .getLayout("jy_privacy_confirm_webview_layout2");
        setContentView(view);

        tvTitle = view.findViewWithTag("privacy_title");
        btnConfirm = view.findViewWithTag("privacy_confirm_btn");
        wvContent = view.findViewWithTag("privacy_webview");

        btnConfirm.setOnClickListener(this);

        initWebView();
    }

    private void initWebView() {
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // The url extra must be present, since url is dereferenced directly. contract is checked
        // first, so an address containing both words gets the agreement title. Other addresses
        // keep the layout's own title.
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if(url.contains("contract")) {
            tvTitle.setText("用户协议");
        } else if(url.contains("privacy")) {
            tvTitle.setText("隐私保护政策");
        }
        wvContent.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        if(view == btnConfirm) {
            finish();
        }
    }
}
