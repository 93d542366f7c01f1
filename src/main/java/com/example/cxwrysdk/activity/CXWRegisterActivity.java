/*
 * Runs the SDK's registration screen, which shows one of two panels from a single layout: phone
 * registration with an SMS code, or quick registration with an account name and password. All
 * clicks go through one onClick. It compares view ids looked up by name through
 * AppConfig.resourceId, reads and trims the fields, and calls getCode or getRegister. Both network
 * callbacks send their outcome to the handler field through sendData with code 3, 4 or 20. The
 * handler shows the message and closes the screen after a successful registration. A worker thread
 * and myHandler run the code button's countdown and share the countdownRunning and
 * countdownSeconds fields.
 */
package com.example.cxwrysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.model.Msg;
import com.example.cxwrysdk.sdk.WZSDK;
import com.example.cxwrysdk.utils.TapDBUtils;
import com.example.cxwrysdk.utils.Utils;

public class CXWRegisterActivity extends CXWBaseActivity implements View.OnClickListener {
    /**
     * The SMS code last read from the phone panel, passed to getRegister as the verification code.
     */
    private String code;
    private Button mBtphoneregister;
    private EditText mEdtcode;
    private EditText mEdtiphone;
    /**
     * The password from the quick-registration panel; the phone panel uses password2 instead.
     */
    private String password;
    private Button mBtuserregisterbt;
    private EditText mEdpassword;
    private ImageView mIgvback;
    private ImageView mIgvuserback;
    private EditText mEduser;
    private EditText mEdpassword2;
    private LinearLayout mLlphoneregister;
    private LinearLayout mLluserregister;
    private Button mButcode;
    private TextView mTviphoneregister;
    private TextView mTvuserregister;
    private ImageView mIvregister;
    private ApiAsyncTask mCodeTask;
    private ApiAsyncTask mRegisterTask;
    /**
     * Holds the phone number read by both the send-code branch and the phone-register branch of
     * onClick.
     */
    private String phone;
    /**
     * Copied from AppConfig.agnet in initView and sent with both the SMS request and the
     * registration request.
     */
    private String ver_id;
    private String user;
    private String password2;
    /**
     * Loop flag for the countdown thread. It is set true when a code is requested, then cleared by
     * myHandler when the count ends or by onDestroy.
     */
    private boolean countdownRunning = true;
    /**
     * Ticks counted so far. myHandler shows 60 minus this value and resets it to 0 once it reaches
     * 60.
     */
    private int countdownSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved from name and type strings through
        // AppConfig.resourceId rather than R fields. The layout must contain each id initView
        // looks up, or the later setOnClickListener calls have no view to act on.
        setContentView(AppConfig.resourceId(this,"cxwphoneregister","layout"));
        // Must follow setContentView, because findViewById searches only the content that has
        // already been set.
        initView();
        //SDK事件统计:注册入口
        TapDBUtils.get().startRegister();
    }

    private void initView() {
        mIgvback = (ImageView) findViewById(AppConfig.resourceId(this,"cxw_iphoneback","id"));
        mIgvuserback = (ImageView) findViewById(AppConfig.resourceId(this,"cxw_userback","id"));
        mTvuserregister = (TextView) findViewById(AppConfig.resourceId(this,"cxw_userregistertv","id"));
        mLlphoneregister = (LinearLayout) findViewById(AppConfig.resourceId(this,"cxw_phoneregisterl","id"));
        mLluserregister = (LinearLayout) findViewById(AppConfig.resourceId(this,"cxw_userregisterl","id"));
        mTviphoneregister = (TextView) findViewById(AppConfig.resourceId(this,"cxw_iphoneregister","id"));
        mEduser = (EditText) findViewById(AppConfig.resourceId(this,"cxw_edit_user","id"));
        mEdpassword = (EditText) findViewById(AppConfig.resourceId(this,"cxw_edit_password","id"));
        mIvregister = (ImageView) findViewById(AppConfig.resourceId(this,"register_image","id"));
        // Toggles visibility on the quick-register password field. Selected means the text is
        // masked with PasswordTransformationMethod; unselected means it is shown as plain text.
        mIvregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIvregister.isSelected()) {
                    mIvregister.setSelected(false);
                    mEdpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mIvregister.setSelected(true);
                    mEdpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mEdtiphone = (EditText) findViewById(AppConfig.resourceId(this,"cxw_edit_iphone","id"));
        mButcode = (Button) findViewById(AppConfig.resourceId(this,"cxw_codebt","id"));
        mButcode.setOnClickListener(this);
        mIgvback.setOnClickListener(this);
        mIgvuserback.setOnClickListener(this);
        mTvuserregister.setOnClickListener(this);
        mTviphoneregister.setOnClickListener(this);

        // Read once here, so a later change to AppConfig.agnet does not reach requests from this
        // screen.
        ver_id = AppConfig.agnet;
        mBtphoneregister = (Button) findViewById(AppConfig.resourceId(this,"cxw_phoneregister","id"));
        mBtphoneregister.setOnClickListener(this);
        mEdtcode = (EditText) findViewById(AppConfig.resourceId(this,"cxw_edit_cord","id"));
        mBtuserregisterbt = (Button) findViewById(AppConfig.resourceId(this,"cxw_userregisterbt","id"));
        mBtuserregisterbt.setOnClickListener(this);
        mEdpassword2 = (EditText) findViewById(AppConfig.resourceId(this,"cxw_edit_password2","id"));

    }

    @Override
    public void onClick(View v) {
        // Each branch looks up its id by name on every click; the ids are not cached.
        if (v.getId()==AppConfig.resourceId(this,"cxw_iphoneback","id")) {
            finish();
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_userback", "id")) {
            finish();
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_userregistertv", "id")) {
            // Only one panel is visible at a time. Entering the quick panel also logs a
            // quick-registration entry event, which the reverse switch below does not.
            mLlphoneregister.setVisibility(View.GONE);
            mLluserregister.setVisibility(View.VISIBLE);
            //SDK事件统计:快速注册-进入
            TapDBUtils.get().startFastRegister();
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_iphoneregister", "id")) {
            mLlphoneregister.setVisibility(View.VISIBLE);
            mLluserregister.setVisibility(View.GONE);
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_codebt", "id")) {
            phone = mEdtiphone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
                return;
            }
            // The countdown starts as soon as the request is issued, without waiting for the
            // reply, so the button stays locked even when sending fails.
            getCode(phone);
            countdownRunning = true;
            mButcode.setClickable(false);
            // Matches what the first tick will show, so the label does not jump when the countdown
            // begins.
            mButcode.setText("发送60秒");
            // Posts message 666 to myHandler about every 900 ms until countdownRunning is false,
            // so the button itself is only changed on the main thread. Trace: ticks with
            // countdownSeconds 0 to 59 show 60 down to 1. The 61st tick finds 60 - 60 == 0,
            // restores the button and stops the loop, after roughly 61 × 0.9 ≈ 55 seconds.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (countdownRunning) {
                        myHandler.sendEmptyMessage(666);
                        try {
                            Thread.sleep(900);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_phoneregister", "id")) {
            // Fields are checked in the order phone, code, password, and the first empty one stops
            // the click with its own toast. The visitor argument is always empty on this path.
            phone = mEdtiphone.getText().toString().trim();
            code = mEdtcode.getText().toString().trim();
            password2 = mEdpassword2.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(password2)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
                return;
            }
            // false marks this as phone registration, so tapDBUpData reports it through
            // registerState.
            getRegister(phone, password2, code, "", false);
        } else if (v.getId() == AppConfig.resourceId(this, "cxw_userregisterbt", "id")) {
            user = mEduser.getText().toString().trim();
            Log.d("3333333333", user);
            password = mEdpassword.getText().toString().trim();
            if (TextUtils.isEmpty(user)) {
                Toast.makeText(this, "请输入账号", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
                return;
            }
            // Quick registration sends an empty verification code, and true routes its analytics
            // to registerFastState.
            getRegister(user, password, "", "", true);
        }
    }

    /**
     * Requests an SMS code for the number with the literal type "1". A Msg whose getResult is true
     * goes to the handler as code 3 with the Msg itself. A false result, a null result or onError
     * all go as code 20 with text. The returned task is kept in mCodeTask.
     */
    public void getCode(String phone) {
        mCodeTask = WZSDK.get().startRequestSMS(this, AppConfig.appId, AppConfig.appKey, ver_id, phone, "1", new ApiRequestListener() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    Msg msg = (Msg) result;

                    if (msg.getResult()) {
                        sendData(3, result, handler);
                    } else {
                        sendData(20, msg.getMsg(), handler);
                    }
                } else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                }
            }

            @Override
            public void onError(int errorCode) {
                sendData(20, "网络连接失败，请检查您的网络连接!", handler);
            }
        });
    }

    /**
     * Submits either kind of registration. On a true result it stores the user name and a password
     * in AppConfig.tempMap, saves the reply with Utils.saveSeferencegameuser and posts code 4;
     * otherwise it posts code 20. Every outcome, including a null result and onError, is also
     * reported through tapDBUpData.
     */
    public void getRegister(final String user, final String password, String verifyCode, String visitor, final boolean isFastRegister) {
        mRegisterTask = WZSDK.get().startRegister(this, AppConfig.appId, AppConfig.appKey, ver_id, user, password, verifyCode, visitor, new ApiRequestListener() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    LoginMessage message = (LoginMessage) result;
                    if (message.getResult()) {
                        AppConfig.tempMap.put("user", user);
                        // With an empty password argument, the verification code is stored under
                        // the "password" key in its place. The saved reply is the same in both
                        // branches.
                        if (TextUtils.isEmpty(password)) {
                            Utils.saveSeferencegameuser(CXWRegisterActivity.this, message);
                            AppConfig.tempMap.put("password", verifyCode);
                        } else {
                            Utils.saveSeferencegameuser(CXWRegisterActivity.this, message);
                            AppConfig.tempMap.put("password", password);
                        }
                        sendData(4, result, handler);
                        tapDBUpData(true,isFastRegister);
                    } else {
                        sendData(20, message.getMsg(), handler);
                        tapDBUpData(false,isFastRegister);
                    }
                } else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                    tapDBUpData(false,isFastRegister);
                }

            }


            @Override
            public void onError(int errorCode) {
                // The error code is appended to the text, so an error code of 500 yields a message
                // ending in "!500".
                sendData(20, "网络连接失败，请检查您的网络连接!" + errorCode, handler);
                tapDBUpData(false,isFastRegister);
            }
        });
    }

    /**
     * Chooses the analytics event by panel. Quick registration goes to registerFastState and phone
     * registration to registerState, each given the success flag.
     */
    private void tapDBUpData(boolean success, boolean isfastregister) {
        if (isfastregister){
            TapDBUtils.get().registerFastState(success);
        }else {
            TapDBUtils.get().registerState(success);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the countdown thread leave its loop on its next check, within about 900 ms of the
        // screen being destroyed.
        countdownRunning = false;
    }

    /**
     * Built with the no-argument constructor while the activity's fields are set up, so it uses
     * the looper of the thread constructing the activity. Its cases are exactly the codes that
     * getCode and getRegister pass to sendData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 3:
                    // Code 3 carries the Msg object rather than its text, so the text is read from
                    // it here.
                    Msg codeReply = (Msg) msg.obj;
                    showMsg(codeReply.getMsg());
                    break;
                // Only a successful registration closes the screen; codes 3 and 20 leave it open
                // so the user can try again.
                case 4:
                    LoginMessage registerReply = (LoginMessage) msg.obj;
                    showMsg(registerReply.getMsg());
                    AppConfig.isShow = true;
                    AppConfig.isFirst = true;
                    finish();
                    break;
                case 20:
                    // Code 20 always carries a ready-made String, either server text or a fixed
                    // network-failure message.
                    String text = (String) msg.obj;
                    showMsg(text);
                    break;
            }
        }
    };
    /**
     * Advances the countdown one step for each 666 message from the worker thread and owns every
     * change to the code button's text.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666: {
                    // Reached on the tick after "发送1秒". It unlocks the button, stops the thread
                    // and resets countdownSeconds, so the next request counts from 60 again.
                    if (60 - countdownSeconds == 0) {
                        mButcode.setClickable(true);
                        countdownRunning = false;
                        mButcode.setTextColor(getResources().getColor(AppConfig.resourceId(CXWRegisterActivity.this, "cxwfont_white", "color")));
                        mButcode.setText("获取验证码");
                        countdownSeconds = 0;
                    } else {
                        mButcode.setText("发送" + (60 - countdownSeconds) + "秒");
                        countdownSeconds++;
                    }
                    break;
                }
            }
        }
    };
}
