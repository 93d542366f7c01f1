/*
 * Shows a payment page in a full-screen WebView and hands wallet links off to external apps.
 * onCreate reads url, type, orderId and money from the launching intent. initPage then binds the
 * views, and initWebView configures the WebView, installs the URL-routing client and loads the
 * page. When the activity resumes with the static isToPay flag set, it waits ten seconds and asks
 * WZSDK for the order state. It then reports to CXWSDK.payListener, sets the result and finishes.
 * Leaving by the back button or key instead returns the type extra as the result code, with a
 * notice text.
 */
package com.example.cxwrysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.CheckOrder;
import com.example.cxwrysdk.sdk.WZSDK;
import com.example.cxwrysdk.utils.JsCallBack;
import com.example.cxwrysdk.utils.JsInterface;
import com.example.cxwrysdk.utils.ReYunUtil;

public class CXWpayWebActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private String url = "";
    private LinearLayout progress;
    private LinearLayout backBtn;
    private String orderId = "";
    private String money = "";
    private int type;
    private static final int FLAG_CHECK_ORDER = 50;
    private Handler handler;
    /**
     * Public and static, so its value is shared by every instance. This class only clears it in
     * onCreate and reads it in onResume; it never sets it to true.
     */
    public static boolean isToPay = false;
    private Boolean isalipay=false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToPay = false;
        // Bound to the looper of the thread running onCreate, the main thread, so work posted here
        // from the order-state callbacks runs on the UI thread.
        handler = new Handler(Looper.myLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                }
            }

        };
        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getExtras returns null when the intent carries no extras, so the launcher has to supply
        // url, type, orderId and money before the getString calls below.
        Bundle bundle = getIntent().getExtras();
        int layoutId = getResources().getIdentifier("cxwrecharge_web_land", "layout", getPackageName());
        setContentView(layoutId);
        url = bundle.getString("url");
        type = bundle.getInt("type");
        orderId = bundle.getString("orderId");
        money = bundle.getString("money");
        initPage();
        initWebView();
        Log.i("kk", "url" + url);
    }
@SuppressLint("ClickableViewAccessibility")
    private void initWebView() {
        webView.setVerticalScrollBarEnabled(false);
        //禁用放缩
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true); //使用 JavaScript 的权限
        //隐藏原生的缩放控件
        webView.getSettings().setBuiltInZoomControls(false);
        // Page scripts reach this JsInterface under the name "AndroidWebView".
        webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        //允许通过 JavaScript 脚本自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus(View.FOCUS_DOWN);//设置当前加载项获取焦点
        // Returns false so the WebView still processes every touch; the listener only makes the
        // WebView take focus on press and release.
        webView.setOnTouchListener((v, event) -> {//设置监听
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {//无焦点则获取焦点
                        v.requestFocus();
                    }
                    break;
            }
            return false;
        });
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 指示WebView是否应重定向到当前访问的URL
             * @param view
             * @param url
             * @return 返回true覆盖了URL的加载，即阻止WebView加载URL
             * 返回false，返回false则不会阻止WebView加载URL
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("kk", url);
                if (url.startsWith("mpay://")) {
                    return true;
                }else if (url.startsWith("intent://") || url.startsWith("alipays://")) {
                    // Parses the link as an intent URI and adds BROWSABLE. Component and selector
                    // are cleared so the intent resolves only by action and data. A parse failure
                    // or a missing app lands in the catch and shows the install-Alipay toast;
                    // requestCode -1 asks for no result back.
                    try {
                        isalipay = true;
                        Intent intent;
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivityIfNeeded(intent, -1);
                    } catch (Exception e) {
                        Toast.makeText(CXWpayWebActivity.this, "请安装支付宝", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    return true;
                }else if(isalipay){
                    view.loadUrl(url);
                    return true;
                }else if (url.startsWith("weixin:")) {
                    try {
                        Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.getContext().startActivity(
                                intent);
                    } catch (Exception e) {
                        // 未安装微信的时候后会出现此错误
                        Toast.makeText(CXWpayWebActivity.this, "请安装微信", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }else if (url.startsWith("weixin://wap/pay") || url.startsWith("http:") || url.startsWith("https:")){
                    // The default WebViewClient returns false here, so these pages load normally
                    // inside the WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }else{
                    // Any other scheme is offered to the system as ACTION_VIEW. When no app can
                    // open it, the exception is only logged and the link is still consumed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开此链接的应用
                        e.printStackTrace();
                    }
                    return true;
                }
                return true;
            }

            /**
             * 通知主机应用程序WebView加载资源时的SSL错误
             * @param view
             * @param handler
             * @param error
             * 证书错误时取消加载页面
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {

                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        webhtml(url);
        // Android exposes objects added with addJavascriptInterface to page scripts from the next
        // page load on, so "android" is visible to pages loaded after this call.
        webView.addJavascriptInterface(new JsCallBack(), "android");
    }

    private void webhtml(String targeturl) {
        try {
            webView.loadUrl(targeturl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPage() {
        int webId = getResources().getIdentifier("webview", "id", getPackageName());
        webView = (WebView) findViewById(webId);
        int backId = getResources().getIdentifier("web_backbtn", "id", getPackageName());
        backBtn = (LinearLayout) findViewById(backId);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int backId = getResources().getIdentifier("web_backbtn", "id", getPackageName());
        if (v.getId() == backId) {
            // The result code is the launcher's type extra, set before finish so the caller
            // receives it with the notice text.
            sendData(type);
            finish();
        }
    }

    /**
     * Only sets the result and leaves finishing to the caller. Both callers pass the type extra as
     * the result code.
     */
    private void sendData(int result) {
        Intent results = new Intent();
        results.putExtra("result", "支付页面关闭，支付结果请查看订单记录!");
        this.setResult(result, results);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The result is set before super runs the default back handling, which closes the
            // activity, so the caller still gets type and the notice text.
            sendData(type);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each onResume while isToPay is true schedules one order-state check 10000 ms later.
        if (isToPay) {
            handler.postDelayed(() -> WZSDK.get().getOrderState(CXWpayWebActivity.this, AppConfig.appKey, orderId, new ApiRequestListener() {
                @Override
                public void onSuccess(Object result) {
                    handler.post(() -> {
                        // A true isResult calls onSuccess and records the payment with ReYunUtil,
                        // using money parsed as a float, then returns RESULT_OK. For example,
                        // "6.00" becomes 6.0f, and a null or non-numeric money makes
                        // Float.parseFloat throw. Otherwise onFail runs and RESULT_CANCELED is
                        // returned.
                        if (((CheckOrder) result).isResult()) {
                            CXWSDK.payListener.onSuccess();
                            ReYunUtil.get().pay(orderId,isalipay?"alipay":"weixinpay",Float.parseFloat(money));
                            setResult(RESULT_OK);
                        } else {
                            CXWSDK.payListener.onFail();
                            setResult(RESULT_CANCELED);
                        }
                        // Both outcomes close the activity, so after a check the caller's result
                        // comes from here rather than from the back button.
                        finish();

                    });
                }

                @Override
                public void onError(int code) {
                    //回调可能不在主线程，切回主线程处理
                    handler.post(() -> {
                        CXWSDK.payListener.onFail();
                        setResult(RESULT_CANCELED);
                        finish();
                    });
                }
            }), 10000);

        }
    }

}
