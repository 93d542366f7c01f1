/*
 * Runs the SDK's account sign-in screen. On start it fills the account and password fields from
 * saved preferences or, if there are none, from a user file, and a popup list lets the user pick
 * another saved account. Login only proceeds once the privacy checkbox is ticked; the linked
 * policy text opens the policy page in a dialog. Login and the direct button both send WZSDK
 * requests whose callbacks copy the reply into AppConfig statics, save the account, report a
 * LoginMessageinfo to CXWSDK.handler and pass a code to the local handler through sendData. The
 * local handler turns each code into a toast, closes the screen, shows the popup or clears the
 * login guard.
 */
package com.example.cxwrysdk.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.model.LoginMessageinfo;
import com.example.cxwrysdk.sdk.WZSDK;
import com.example.cxwrysdk.utils.Seference;
import com.example.cxwrysdk.utils.TapDBUtils;
import com.example.cxwrysdk.utils.UserInfo;
import com.example.cxwrysdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 当前页面是WZSDK 的登录界面
 *
 */

public class CXWLoginActivity extends CXWBaseActivity implements android.view.View.OnClickListener {
    private EditText mEdtuser;
    private EditText mEdtpassword;
    private Button mbutlogin;
    private TextView mTevdirectly;
    private TextView mTevregister;
    private TextView mTevforgetpassword;
    private ImageView mImvuserlist;
    private PopupWindow popupWindow;
    private Rect mRectSrc;//账号输入框的矩形
    /**
     * The three lists are parallel: index i in the account, password and uid lists describes the
     * same saved account, and the popup's item click relies on that alignment.
     */
    List<String> moreCountList = new ArrayList<String>();
    List<String> morePwdList = new ArrayList<String>();
    List<String> moreUidList = new ArrayList<String>();
    private Seference mSeference;
    /**
     * Holds the rows returned by Seference.getContentList; each map is read by the keys "account",
     * "password" and "uid".
     */
    List<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();
    private UserInfo mUserinfo;
    private CheckBox mYsxyCheckBox;
    private TextView mYsxyText;
    private ApiAsyncTask mLoginTask;
    private ApiAsyncTask mRegisterTask;
    /**
     * Taken from AppConfig.agnet and sent with both the login and the register request.
     */
    private String ver_id;
    private String user;
    private String password;
    /**
     * Set when a login request starts and cleared by handler message 0 three seconds later, so
     * taps on the login button within that window send no new request.
     */
    private boolean isLoginIng = false;
    /**
     * Runs ShowPopupTask; it is cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id below are looked up by name through AppConfig.resourceId
        // rather than through generated constants.
        setContentView(AppConfig.resourceId(this, "cxwlogin_main", "layout"));
        initView();
        TapDBUtils.get().startLogin();
    }

    /**
     * Binds the views and click handlers, then fills in the account fields. Stored preferences
     * take priority; the user file is read only when they hold no data, and then its first valid
     * entry is used, or empty strings if it yields none.
     */
    private void initView() {
        Utils.getSeferencegame(this);
        mEdtuser = (EditText) findViewById(AppConfig.resourceId(this, "cxw_edit_user", "id"));
        mEdtpassword = (EditText) findViewById(AppConfig.resourceId(this, "cxw_edit_pwd", "id"));
        mbutlogin = (Button) findViewById(AppConfig.resourceId(this, "cxw_login", "id"));
        mTevdirectly = (TextView) findViewById(AppConfig.resourceId(this, "cxw_directly", "id"));
        mTevregister = (TextView) findViewById(AppConfig.resourceId(this, "cxw_register", "id"));
        mTevforgetpassword = (TextView) findViewById(AppConfig.resourceId(this, "cxw_forgetpassword", "id"));
        mImvuserlist = (ImageView) findViewById(AppConfig.resourceId(this, "userlist", "id"));
        mYsxyCheckBox = (CheckBox) findViewById(AppConfig.resourceId(this, "cxw_ysxy_button", "id"));
        mYsxyText = (TextView) findViewById(AppConfig.resourceId(this, "cxw_ysxy_text", "id"));
        mbutlogin.setOnClickListener(this);
        mTevdirectly.setOnClickListener(this);
        mTevregister.setOnClickListener(this);
        mTevforgetpassword.setOnClickListener(this);
        mImvuserlist.setOnClickListener(this);
        ver_id = AppConfig.agnet;
        timer = new Timer();
        mSeference = new Seference(this);
        mUserinfo = new UserInfo();
        initText(mYsxyText);
        if (mSeference.isExistData()) {
            String accountFile = "account_file_name";
            String account = mSeference.getPreferenceData(accountFile, "account_1");
            String password = mSeference.getContentPW("password_1");
            String uid = mSeference.getPreferenceData(accountFile, "uid_1");
            mEdtuser.setText(account);
            mEdtpassword.setText(password);
            AppConfig.saveMap(account, password, uid);
        } else {
            if (mUserinfo.isFile()) {
                // Besides filling the three lists, this also copies each valid file entry into the
                // preferences through saveAccount.
                insertDataFromFile();
                String temUser = "";
                String temPwd = "";
                String temUid = "";
                // Each list is checked on its own, so an empty or fully invalid file leaves all
                // three fields and the saveMap call with empty strings.
                if (moreCountList.size() > 0) {
                    temUser = moreCountList.get(0);
                }
                Log.i("kk", "temUsertemUsertemUsertemUser" + temUser);
                if (morePwdList.size() > 0) {
                    temPwd = morePwdList.get(0);
                }
                if (moreUidList.size() > 0) {
                    temUid = moreUidList.get(0);
                }
                mEdtuser.setText(temUser);
                mEdtpassword.setText(temPwd);
                AppConfig.saveMap(temUser, temPwd, temUid);

            }

        }
    }

    /**
     * 设置隐私协议提示文字，协议名称可点击
     */
    private void initText(TextView view) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("在登录账号之前，请详细阅读《用户隐私协议政策》");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //启用下划线
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                showYSXY();
            }
        };
        // The prompt has 23 characters and the opening bracket is at index 13, so the range 13 to
        // 23 covers 《用户隐私协议政策》 through to the end of the text.
        spannableString.setSpan(span, 13, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        //这个会覆盖掉上面的
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2B509B")), 13, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; the text is set
        // again so the added colour span appears.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableString);
    }

    /**
     * Shows the policy page in a WebView inside an AlertDialog whose window background is made
     * transparent; if building the dialog throws, the error is logged and no dialog appears.
     */
    private void showYSXY() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            WebView webView = new WebView(this);
            initWeb(webView);
            builder.setView(webView);
            builder.setInverseBackgroundForced(true);
            builder.show().getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        } catch (Exception e) {
            Log.e("kk", "initPrivacyDialog: " + e.getMessage());
        }
    }

    /**
     * Enables JavaScript, DOM storage and image loading for the policy page and turns file and
     * content access off. The file-URL settings are applied only from API 16 and the mixed-content
     * rule only from API 21, the levels where those methods exist.
     */
    private void initWeb(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.supportMultipleWindows();
        settings.setAllowContentAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("http://sdk.example/Public/assets/yinsixieyi.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the popup timer; otherwise a scheduled ShowPopupTask could still post to the
        // handler after the screen is gone, and the timer's thread would keep running.
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppConfig.resourceId(this, "cxw_login", "id")) {
            user = mEdtuser.getText().toString();
            password = mEdtpassword.getText().toString();
            // The checks run in order: account, then password, then privacy checkbox, so only the
            // first failing rule is shown.
            if (TextUtils.isEmpty(user)) {
                showMsg("账号不能为空！");
            } else if (TextUtils.isEmpty(password)) {
                showMsg("密码不为空！");
            } else if (!mYsxyCheckBox.isChecked()) {
                showMsg("请阅读并同意用户隐私协议政策!");
            } else {
                // Example: a tap at 0 s sends the request and posts message 0 with a 3 s delay;
                // taps at 1 s and 2 s do nothing; once the handler clears the flag at 3 s, the
                // next tap sends again.
                if (!isLoginIng) {
                    login(user, password);
                    isLoginIng = true;
                    handler.sendEmptyMessageDelayed(0, 3 * 1000);
                    Log.i("kk", "login:  开始登录 开始延迟");
                }
            }
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_directly", "id")) {
            // Sends a register request with empty name, password and code and visitor "1"; on
            // success, the name and password saved are the ones in the server reply.
            getRegister("", "", "", "1");
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_register", "id")) {
            Intent intent = new Intent();
            intent.setClass(this, CXWRegisterActivity.class);
            startActivity(intent);
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_forgetpassword", "id")) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("url", AppConfig.FPWD);
            intent.setClass(this, CXWUserinfoActivity.class);
            startActivity(intent);
        } else if (v.getId() == AppConfig.resourceId(this, "userlist", "id")) {
            // The popup is offered when stored preferences or the user file exist; otherwise a
            // hint asks the user to log in first.
            if (mSeference.isExistData()) {
                initPopWindow();
                // The popup is shown through ShowPopupTask after 5 ms rather than right away, and
                // handler message 14 places it.
                timer.schedule(new ShowPopupTask(), 5);
            } else {
                if (mUserinfo.isFile()) {
                    initPopWindow();
                    timer.schedule(new ShowPopupTask(), 5);
                } else {
                    showMsg("亲,快点登陆吧!");
                }
            }
        }
    }

    /**
     * 将paywindow 绑定在activity的最外层
     */
    private class ShowPopupTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts message 14 and leaves showing the
            // popup to the handler.
            Message message = new Message();
            message.what = 14;
            handler.sendMessage(message);
        }
    }


    /**
     * AppConfig.tempMap takes priority over loginMap. When tempMap is set, its user and password
     * fill the fields. If AppConfig.isFirst is also set, the flag is cleared before the automatic
     * login attempt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.tempMap.size() != 0) {
            mEdtuser.setText(AppConfig.tempMap.get("user"));
            mEdtpassword.setText(AppConfig.tempMap.get("password"));
            user = mEdtuser.getText().toString();
            password = mEdtpassword.getText().toString();
            if (AppConfig.isFirst) {
                AppConfig.isFirst = false;
                if (!mYsxyCheckBox.isChecked()) {
                    // With the box unticked, the automatic attempt is dropped and not retried,
                    // because isFirst is already false at this point.
                    showMsg("请阅读并同意用户隐私协议政策!");
                } else {
                    login(user, password);
                }
            }
        } else if (AppConfig.loginMap.size() != 0) {
            // loginMap stores the password under the key "pwd", whereas tempMap uses "password".
            mEdtuser.setText(AppConfig.loginMap.get("user"));
            mEdtpassword.setText(AppConfig.loginMap.get("pwd"));
        }
    }

    /**
     * 登录功能
     */
    private void login(final String user, final String password) {
        mLoginTask = WZSDK.get().startLogon(this,
                AppConfig.appId, AppConfig.appKey, ver_id, user, password,
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data != null) {
                            LoginMessage mLoginMessage = (LoginMessage) data;
                            if (mLoginMessage.getResult()) {
                                AppConfig.gametoken = mLoginMessage.getGametoken();
                                AppConfig.time = mLoginMessage.getTime();
                                AppConfig.uid = mLoginMessage.getUid();
                                AppConfig.userName = user;
                                AppConfig.USERURL = mLoginMessage.getUserurl();
                                AppConfig.ORDERURL = mLoginMessage.getOrderurl();
                                AppConfig.GIFTMONEYURL = mLoginMessage.getGiftmoneyurl();
                                AppConfig.libaourl = mLoginMessage.getLibaourl();
                                AppConfig.CXW_COUPONURL = mLoginMessage.getCouponurl();
                                AppConfig.CXW_SERVICES = mLoginMessage.getServicesurl();
                                AppConfig.CXW_TUIJIAN = mLoginMessage.getTuijianurl();
                                AppConfig.USERURL_STATUS = mLoginMessage.getUserurlstatus();
                                AppConfig.ORDERURL_STATUS = mLoginMessage.getOrderurlstatus();
                                AppConfig.GIFTMONEYURL_STATUS = mLoginMessage.getGiftmoneyurlstatus();
                                AppConfig.TUIJIAN_STATUS = mLoginMessage.getTuijianstatus();
                                AppConfig.LIBAOURL_STATUS = mLoginMessage.getLibaourlstatus();
                                AppConfig.CXW_COUPONURL_STATUS = mLoginMessage.getVoucherurlstatus();
                                AppConfig.SERVICES_STATUS = mLoginMessage.getServicestatus();
                                // Success is reported to CXWSDK before the account is saved and
                                // before code 5 closes the screen; the msg, uid, time and token
                                // come from the reply, while the name is the typed account.
                                wrapLoginInfo("success", mLoginMessage.getMsg(),
                                        user, mLoginMessage.getUid(), mLoginMessage.getTime(),
                                        mLoginMessage.getGametoken(), AppConfig.Sessid);
                                // The password saved here is the one the user typed, since the
                                // login reply is not read for one.
                                mSeference.saveAccount(user, password, mLoginMessage.getUid());
                                Utils.saveSeferencegameuser(CXWLoginActivity.this, mLoginMessage);
                                AppConfig.saveMap(user, password, mLoginMessage.getUid());
                                sendData(5, data, handler);
                                TapDBUtils.get().loginState(true).
                                        setUser(mLoginMessage.getUid()).setName(user);
                                return;
                            } else {
                                TapDBUtils.get().loginState(false);
                                wrapLoginInfo("fail", "",
                                        "", "", "", "", "");
                                sendData(20, mLoginMessage.getMsg(), handler);
                            }
                        } else {
                            TapDBUtils.get().loginState(false);
                            wrapLoginInfo("fail", "",
                                    "", "", "", "", "");
                            sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                        }
                    }

                    @Override
                    public void onError(int error) {
                        TapDBUtils.get().loginState(false);
                        sendData(20, "网络连接失败，请检查您的网络连接!" + error, handler);
                    }
                });

    }

    /**
     * Packs the result fields into a LoginMessageinfo and posts it as what 1 to CXWSDK.handler.
     * Failure paths pass empty strings for every field except the result, and for msg when back is
     * pressed.
     */
    private void wrapLoginInfo(String result, String msg, String user, String uid, String time, String gametoken, String sessid) {
        LoginMessageinfo loginInfo = new LoginMessageinfo();
        loginInfo.setMsg(msg);
        loginInfo.setResult(result);
        loginInfo.setTime(time);
        loginInfo.setGametoken(gametoken);
        loginInfo.setUid(uid);
        loginInfo.setSessid(sessid);
        Message message = new Message();
        message.obj = loginInfo;
        message.what = 1;
        CXWSDK.handler.sendMessage(message);
    }

    // 拦截返回键  模拟失败
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a failed login with msg "back", then returns the default handling, which
        // normally closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            wrapLoginInfo("fail", "back",
                    "", "", "", "", "");
        }
        return super.onKeyDown(keyCode, event);
    }

    // 处理登录结果、弹出账号列表以及登录防重复点击
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    String content = (String) msg.obj;
                    showMsg(content);
                    break;
                case 5:
                    // Code 5 comes from the login path and also sets AppConfig.isShow; code 4
                    // comes from the register path and does the same work without setting that
                    // flag.
                    AppConfig.isShow = true;
                    CXWSDK.saveUserToSd(CXWLoginActivity.this);
                    showMsg("登录成功");
                    finish();
                    AppConfig.isLogout = false;
                    CXWSDK.isCertification(CXWSDK.mContext);
                    break;
                case 4:
                    CXWSDK.saveUserToSd(CXWLoginActivity.this);
                    showMsg("登录成功");
                    finish();
                    AppConfig.isLogout = false;
                    CXWSDK.isCertification(CXWSDK.mContext);
                    break;
                case 14:
                    // Example: a field from left 40 to right 440 and from top 100 to bottom 180
                    // has centerX 240 and width 400, so x is 40; it has centerY 140 and height 80,
                    // so y is 180. The popup's top-left corner therefore sits at the field's
                    // bottom-left corner.
                    mEdtuser.getGlobalVisibleRect(mRectSrc);
                    int x = mRectSrc.centerX() - mRectSrc.width() / 2;
                    int y = mRectSrc.centerY() + mRectSrc.height() / 2;
                    popupWindow.showAtLocation((View) findViewById(AppConfig.resourceId(CXWLoginActivity.this, "linear", "id")), Gravity.NO_GRAVITY, x, y);
                    break;
                // Ends the three-second guard started by the login button.
                case 0:
                    Log.i("kk", "login:  延迟结束");
                    isLoginIng = false;
                    break;
            }
        }

    };

    /**
     * Sends a register request and handles the reply like login, with three differences: the name
     * and password saved come from the reply (getUname, getPwd), the success code is 4, and
     * request errors here also report failure to CXWSDK.
     */
    public void getRegister(String uname, String pwd, String verifyCode, String visitor) {

        mRegisterTask = WZSDK.get().startRegister(this,
                AppConfig.appId, AppConfig.appKey, ver_id,
                uname, pwd, verifyCode, visitor,
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data != null) {
                            LoginMessage mLoginMessage = (LoginMessage) data;
                            if (mLoginMessage.getResult()) {
                                AppConfig.gametoken = mLoginMessage.getGametoken();
                                AppConfig.time = mLoginMessage.getTime();
                                AppConfig.uid = mLoginMessage.getUid();
                                AppConfig.userName = mLoginMessage.getUname();
                                AppConfig.USERURL = mLoginMessage.getUserurl();
                                AppConfig.ORDERURL = mLoginMessage.getOrderurl();
                                AppConfig.GIFTMONEYURL = mLoginMessage.getGiftmoneyurl();
                                AppConfig.libaourl = mLoginMessage.getLibaourl();
                                AppConfig.CXW_COUPONURL = mLoginMessage.getCouponurl();
                                AppConfig.CXW_SERVICES = mLoginMessage.getServicesurl();
                                AppConfig.CXW_TUIJIAN = mLoginMessage.getTuijianurl();
                                AppConfig.USERURL_STATUS = mLoginMessage.getUserurlstatus();
                                AppConfig.ORDERURL_STATUS = mLoginMessage.getOrderurlstatus();
                                AppConfig.GIFTMONEYURL_STATUS = mLoginMessage.getGiftmoneyurlstatus();
                                AppConfig.TUIJIAN_STATUS = mLoginMessage.getTuijianstatus();
                                AppConfig.LIBAOURL_STATUS = mLoginMessage.getLibaourlstatus();
                                AppConfig.CXW_COUPONURL_STATUS = mLoginMessage.getVoucherurlstatus();
                                AppConfig.SERVICES_STATUS = mLoginMessage.getServicestatus();
                                // The msg sent to CXWSDK is a fixed success text rather than the
                                // reply's msg.
                                wrapLoginInfo("success", "登录成功",
                                        mLoginMessage.getUname(),
                                        mLoginMessage.getUid(),
                                        mLoginMessage.getTime(),
                                        mLoginMessage.getGametoken(),
                                        AppConfig.Sessid);
                                Utils.saveSeferencegameuser(CXWLoginActivity.this, mLoginMessage);
                                mSeference.saveAccount(mLoginMessage.getUname(), mLoginMessage.getPwd(), mLoginMessage.getUid());
                                AppConfig.saveMap(mLoginMessage.getUname(), mLoginMessage.getPwd(), mLoginMessage.getUid());
                                sendData(4, data, handler);
                            } else {
                                wrapLoginInfo("fail", "",
                                        "", "", "", "", "");
                                sendData(20, mLoginMessage.getMsg(), handler);
                            }
                        } else {
                            wrapLoginInfo("fail", "",
                                    "", "", "", "", "");
                            sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                        }
                    }

                    @Override
                    public void onError(int error) {
                        wrapLoginInfo("fail", "",
                                "", "", "", "", "");
                        sendData(20, "网络连接失败，请检查您的网络连接!" + error, handler);
                    }
                });
    }

    // 构建账号列表弹窗，点击弹窗外部时关闭
    private void initPopWindow() {
        mRectSrc = new Rect();
        mEdtuser.getGlobalVisibleRect(mRectSrc);
        View view = LayoutInflater.from(this).inflate(AppConfig.resourceId(this, "cxwpopwindow", "layout"), null);
        // Touches that reach the popup's root view dismiss it; returning false means this listener
        // does not consume the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        if (mSeference.isExistData()) {
            insertDataFromSerference();
        } else {
            insertDataFromFile();
        }
        ListView poplist = (ListView) view.findViewById(AppConfig.resourceId(this, "poplist", "id"));
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(CXWLoginActivity.this,
                AppConfig.resourceId(this, "cxwitem_count_list", "layout"),
                AppConfig.resourceId(this, "TextView", "id"), moreCountList);
        poplist.setAdapter(arr_adapter);
        poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                // The position indexes all three parallel lists, and the chosen uid is written
                // straight to AppConfig.uid.
                mEdtuser.setText(moreCountList.get(position));
                mEdtpassword.setText(morePwdList.get(position));
                AppConfig.uid = moreUidList.get(position);
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(AppConfig.resourceId(this, "cxw_popwindow_anim_style", "style"));
        popupWindow.setWidth(mRectSrc.width());
    }

    /**
     * Reads mUserinfo.userMap under keys "user0", "user1" and so on, and each value must split on
     * ':' into exactly three parts: account, password and uid. Example: "u1:p1:100" yields u1, p1
     * and 100. "u1:p1" is skipped, and so is "u1:p1:", because split drops the trailing empty
     * part. A missing key gives null and is skipped too.
     */
    private void insertDataFromFile() {
        moreCountList.clear();
        morePwdList.clear();
        moreUidList.clear();
        Map<String, String> userMap = mUserinfo.userMap();

        // Only keys user0 through user(size-1) are read, so an entry is found only when the keys
        // are numbered contiguously from 0.
        for (int i = 0; i < userMap.size(); i++) {
            String temContent = userMap.get("user" + i);
            String account = "empty";
            if (temContent != null
                    && temContent.split(":").length == 3) {
                account = temContent.split(":")[0];
            }
            String password = "empty";
            if (temContent != null
                    && temContent.split(":").length == 3) {
                password = temContent.split(":")[1];
            }
            String uid = "empty";
            if (temContent != null
                    && temContent.split(":").length == 3) {
                uid = temContent.split(":")[2];
            }
            // A part equal to the literal "empty" is handled like a missing value, and the entry
            // is left out of the lists.
            if (!uid.equals("empty") && !account.equals("empty")
                    && !password.equals("empty")) {
                moreCountList.add(account);
                morePwdList.add(password);
                moreUidList.add(uid);
            }
        }
        // A second pass, in reverse order, writes each valid entry to the preferences through
        // saveAccount, so user0 is saved last.
        for (int i = userMap.size() - 1; i >= 0; i--) {
            String temContent = userMap.get("user" + i);
            String account = "empty";
            if (temContent != null
                    && temContent.split(":").length == 3) {
                account = temContent.split(":")[0];
            }
            String password = "empty";
            if (temContent != null
                    && temContent.split(":").length == 3) {
                password = temContent.split(":")[1];
            }
            String uid = "empty";
            if (temContent != null
                    && temContent.split(":").length == 3) {
                uid = temContent.split(":")[2];
            }
            if (!account.equals("empty") && !password.equals("empty")
                    && !uid.equals("empty")) {
                mSeference.saveAccount(account, password, uid);
            }
        }
    }

    /**
     * Refills the three lists from the Seference rows. It returns false, leaving the lists empty,
     * when getContentList gives null, and true otherwise, including for an empty list.
     */
    public boolean insertDataFromSerference() {
        moreCountList.clear();
        morePwdList.clear();
        moreUidList.clear();
        contentList = mSeference.getContentList();
        if (contentList == null) return false;
        for (int i = 0; i < contentList.size(); i++) {
            moreCountList.add(contentList.get(i).get("account"));
            morePwdList.add(contentList.get(i).get("password"));
            moreUidList.add(contentList.get(i).get("uid"));
        }
        return true;
    }
}
