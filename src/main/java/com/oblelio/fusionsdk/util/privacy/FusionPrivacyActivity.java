/*
 * Shows a privacy consent screen whose text is fetched into a WebView from a per-project address,
 * and records the user's answer through the SDK's saved state. After each load, the page's HTML is
 * pushed back through a JavaScript bridge into refreshHtmlContent. That method either reveals the
 * consent panel or, for an error page or a no-content page, records consent and closes. A
 * five-second timer thread shares _isPageLoaded with that callback and also records consent and
 * closes if no HTML has arrived. Confirm continues SDK start-up via setIsPrivacyConfirm, refuse
 * reports a false result to the listener and ends the process, and tapped links open in
 * FusionPrivacyActivity2.
 */
package com.oblelio.fusionsdk.util.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblelio.fusionsdk.FusionSDK;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.resource.utils.CustomResourceMgmt;
import com.oblelio.fusionsdk.util.JyLog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 隐私协议确认界面
 */

public class FusionPrivacyActivity extends Activity implements View.OnClickListener {
    protected RelativeLayout layout,layoutTitle;
    protected TextView tvContent,tvTitle;
    protected Button btnConfirm,btnRefuse,btnFirstLoading;
    protected FusionPrivacyWebView wvContent;
    /**
     * Host activity taken from the SDK in onCreate; the consent flag is saved against it and the
     * platform tag is read from it, rather than from this activity.
     */
    protected Activity _appActivity;
    /**
     * Set on the UI thread once any HTML reaches refreshHtmlContent, and read by the timer thread
     * to decide whether to record consent.
     */
    protected boolean _isPageLoaded = false;

    /**
     * 检查单隐私协议地址
     */
    static public boolean checkIsPrivacySingle(Activity activity) {
        // The platform tag result is discarded here. Only the project name's first letter decides,
        // so a name starting with w or m in either case selects the single-address flow.
        FusionConfigHelper helper = FusionConfigHelper.getInstance();
        helper.getPlatformTag(activity);
        String projectName = helper.getProjectName();

        // projectName must be non-empty, since substring(0,1) needs at least one character.
        String firstLetter = projectName.substring(0,1).toLowerCase();

        if(firstLetter.startsWith("w") || firstLetter.startsWith("m")) {
            return true;
        }
        return false;
    }

    protected void setIsPrivacyConfirm(boolean isConfirm) {
        FsLocalSaveHelper.getInstance().setIsPrivacyConfirm(_appActivity, isConfirm);
        // Confirm hands the saved init params and listener on to FusionSDK.onPrivacyConfirm.
        // Refuse instead reports through the saved listener under check_privacy, with isConfirm as
        // the string "false", so a listener must already be saved.
        if(isConfirm) {
            FusionSDK.getInstance().onPrivacyConfirm(_appActivity, FsLocalSaveHelper.getInstance().getFsInitParams(), FsLocalSaveHelper.getInstance().getFsListener());
        } else {
            FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
            HashMap<String, Object> map = new HashMap<>();
            map.put("isConfirm", "false");
            listener.onCallFunctionResult("check_privacy", map);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before initWebView, because getUrl reads the platform tag from it.
        _appActivity = FusionSDK.getInstance().getAppActivity();
        _isPageLoaded = false;

        try {
            View view = CustomResourceMgmt.getInstance(this).getLayout("jy_privacy_confirm_webview_layout");
            setContentView(view);

            layout = view.findViewWithTag("privacy_content");
            btnConfirm = view.findViewWithTag("privacy_confirm_btn");
            btnRefuse = view.findViewWithTag("privacy_refuse_btn");
            btnFirstLoading = view.findViewWithTag("privacy_first_loading_btn");
            layoutTitle = view.findViewWithTag("privacy_title_layout");
            tvTitle = view.findViewWithTag("privacy_title_tv");

            btnConfirm.setOnClickListener(this);
            btnRefuse.setOnClickListener(this);

            // The consent panel stays hidden, leaving the loading button showing, until
            // refreshHtmlContent accepts the page.
            layout.setVisibility(View.GONE);

            wvContent = view.findViewWithTag("privacy_webview");

            initWebView();

            // Started after the load is requested; see setTimeOut for the five-second fallback.
            setTimeOut();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the screen, such as a tagged view not being found,
            // records consent and closes, so SDK start-up still continues.
            setIsPrivacyConfirm(true);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if(view == btnConfirm) {
            finish();

            setIsPrivacyConfirm(true);
        } else if(btnRefuse == view) {
            // Refusal is reported before the activity finishes, then System.exit(0) ends the whole
            // process.
            setIsPrivacyConfirm(false);

            finish();
            System.exit(0);
        }
    }

    protected void initWebView() {
        WebSettings webSettings = wvContent.getSettings();

        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 注册JS接口,页面中以local_obj.方法名(参数)调用
        wvContent.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        // Every navigation inside the consent page is diverted to FusionPrivacyActivity2 with the
        // address as the url extra, so this WebView stays on the consent page.
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(FusionPrivacyActivity.this,FusionPrivacyActivity2.class);
                intent.putExtra("url",url);
                startActivity(intent);
                return true;// 在新界面中打开链接
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完毕调用js里接口 提取html代码给接口
                super.onPageFinished(view, url);
                // Runs after every finished load, including later loads into this WebView, and
                // passes the html element's inner HTML to showSource wrapped in a head tag.
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });

        wvContent.loadUrl(getUrl());
    }

    /**
     * Exposed to page script as local_obj; showSource is called on the WebView's bridge thread,
     * not the UI thread.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(final String html) {
            //这里得到了html代码
            refreshHtmlContent(html);
        }
    }

    protected void refreshHtmlContent(final String html) {
        Log.i("网页内容", html);
        // 防止html不是UI线程刷新问题
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isExit = false;
                // Any HTML counts as loaded, even an error page, which stops the timer from
                // acting.
                _isPageLoaded = true;
                // 处理错误信息
                if(!isContainChinese(html) || html.contains("403 ") || html.contains("404 ")) {
                    // Error case: no CJK ideograph at all, or 403 or 404 followed by a space. For
                    // example, an English "404 Not Found" page lands here.
                    isExit = true;
                } else {
                    // 判断有没有隐私内容
                    if (!html.contains("无内容")) {
                        layout.setVisibility(View.VISIBLE);

                        // 显示内容
                        btnFirstLoading.setVisibility(View.GONE);
                    } else {
                        // A page containing the no-content marker also skips the dialog.
                        isExit = true;
                    }
                }
                if(isExit) {
                    // isExit is true whenever this runs, so both error and empty pages record
                    // consent and close.
                    setIsPrivacyConfirm(isExit);
                    finish();
                }
            }
        });
    }

    public boolean isContainChinese(String str) {
        // Matches one character from U+4E00 to U+9FA5, the CJK unified ideographs block. find()
        // stops at the first match, so "abc" gives false and any string with one such ideograph
        // gives true.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.find())
            return true;
        return false;
    }

    protected String getUrl() {
        String url = "";

        FusionConfigHelper helper = FusionConfigHelper.getInstance();
        String platformTag = helper.getPlatformTag(_appActivity);
        String projectName = helper.getProjectName();

        String firstLetter = projectName.substring(0,1).toLowerCase();
        if(firstLetter.startsWith("b")) {
        } else if(firstLetter.startsWith("z")) {
        }
        // The lowercased project name becomes the subdomain, with platform tag and type=android as
        // query values. For example, project Abc with tag p1 gives a host starting with abc. and
        // the query platform=p1.
        url = "http://" + projectName.toLowerCase() + ".privacyhost.example/gather/?platform=" + platformTag + "&type=android";
        JyLog.i("------------------------------FusionPrivacyActivity url = " + url);

        return url;
    }

    protected void setTimeOut() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeps on its own thread so the UI keeps running. After 5000 ms, if no HTML
                    // has arrived, consent is recorded and the screen is closed on the UI thread.
                    // An interrupt only prints the trace and skips the check.
                    Thread.sleep(5000);

                    if(!_isPageLoaded) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setIsPrivacyConfirm(true);
                                finish();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
