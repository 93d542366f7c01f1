/*
 * Screen for resetting a password with a phone number and an SMS code. Clicks validate the input
 * and start WZSDK requests. The request listeners pass results to myHandler as message codes, and
 * handleMessage shows the text or closes the screen. Sending a code also starts a background
 * thread. It posts a tick about every 900 ms to the same handler, which counts the button down.
 * The thread and the handler share countdownRunning and elapsedSeconds.
 */
package com.example.cxwrysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.Msg;
import com.example.cxwrysdk.sdk.WZSDK;

/**
 * @功能 修改密码
 */
public class CXWForgetpasswordActivity extends CXWBaseActivity implements View.OnClickListener{
    private ImageView mIvback;//返回
    private EditText mEdchageiphone;//手机号
    private EditText mEdchagecode;//验证码
    private Button mBchangecodebt;//发送验证码
    private Button mBchangepassword;//重置密码的提交
    private String phone,code,ver_id;
    private ApiAsyncTask mResetTask,mCodeTask;
    /**
     * Written by the worker loop's caller, the handler and onDestroy. The tick thread keeps
     * running only while this is true.
     */
    private boolean countdownRunning=true;
    /**
     * Ticks handled since the countdown started. The button shows 60 minus this value.
     */
    private int elapsedSeconds=0;
    /**
     *
     * @宗旨 接收验证码和重置密码的结果信息
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 3 means the code was sent, 13 means the reset succeeded and the screen closes, 20
            // carries error text, and 666 is one countdown tick.
            switch (msg.what) {
                case 3:
                    Msg codeReply= (Msg) msg.obj;
                    showMsg(codeReply.getMsg());
                    break;
                case 13:
                    Msg resetReply = (Msg) msg.obj;
                    showMsg(resetReply.getMsg());
                    finish();
                    break;
                case 20:
                    String text = (String) msg.obj;
                    showMsg(text);
                    break;
                case 666:
                    // The onClick label already shows 60. The first tick also shows 60 and sets
                    // the count to 1. The 61st tick arrives at count 60: it re-enables the button,
                    // stops the thread and resets the count to 0 for the next request.
                    if(((60-elapsedSeconds) == 0)){
                        mBchangecodebt.setClickable(true);
                        countdownRunning=false;
                        mBchangecodebt.setTextColor(getResources().getColor(AppConfig.resourceId(CXWForgetpasswordActivity.this, "bgfont_white", "color")));
                        mBchangecodebt.setText("获取验证码");
                        elapsedSeconds=0;
                    }else {
                        mBchangecodebt.setText("发送" + (60 - elapsedSeconds) + "秒");
                        elapsedSeconds++;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick thread's loop so it posts no more messages after the activity is
        // destroyed.
        countdownRunning = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this,"cxw_changepassword", "layout"));
        initView();
    }

    private void initView() {
        mIvback= (ImageView) this.findViewById(AppConfig.resourceId(this,"cxw_changeback", "id"));
        mIvback.setOnClickListener(this);
        mEdchageiphone= (EditText) this.findViewById(AppConfig.resourceId(this,"cxw_edit_changeiphone", "id"));
        mEdchagecode= (EditText) this.findViewById(AppConfig.resourceId(this,"cxw_edit_changecord", "id"));
        mBchangecodebt= (Button) this.findViewById(AppConfig.resourceId(this,"cxw_changecodebt", "id"));
        mBchangepassword= (Button) this.findViewById(AppConfig.resourceId(this,"cxw_changepassword", "id"));

        //设置监听事件
        mBchangecodebt.setOnClickListener(this);
        mBchangepassword.setOnClickListener(this);
        // Sent as the ver_id argument in both the SMS request and the reset request.
        ver_id= AppConfig.agnet;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==AppConfig.resourceId(this,"cxw_changeback", "id")){
            this.finish();

        }else if (v.getId()==AppConfig.resourceId(this,"cxw_changecodebt", "id")){
            phone=mEdchageiphone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)){
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
                return;
            }
            // The request goes out and the countdown starts straight away, whether or not the
            // request later succeeds.
            getCode(phone);
            countdownRunning=true;
            // Disabling the button stops a second click from starting a second tick thread while
            // one is running. The handler turns it back on.
            mBchangecodebt.setClickable(false);
            mBchangecodebt.setText("发送" + 60 + "秒");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Loops until the handler clears countdownRunning on the sixtieth tick; sleeping 900 ms
                    // makes the countdown run slightly faster than real seconds.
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

        }else if (v.getId()==AppConfig.resourceId(this,"cxw_changepassword", "id")){
            phone=mEdchageiphone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)){
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
                return;
            }
            code=mEdchagecode.getText().toString().trim();
            if(TextUtils.isEmpty(code)){
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
                return;
            }
            getResetPwd(phone, code);
        }
    }
    public void getCode(final String phone){
        // The listener does no UI work itself. It passes the successful reply or the error text to
        // myHandler through sendData, and handleMessage shows it.
        mCodeTask=WZSDK.get().startRequestSMS(this, AppConfig.appId, AppConfig.appKey, ver_id, phone,"3" , new ApiRequestListener() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    Msg reply = (Msg) response;
                    if (reply.getResult()) {
                        sendData(3, response, myHandler);
                    } else {
                        sendData(20, reply.getMsg(), myHandler);
                    }
                } else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", myHandler);
                }
            }
            @Override
            public void onError(int statusCode) {
                sendData(20, "网络连接失败，请检查您的网络连接!", myHandler);
            }
        });
    }

    /**
     *
     * @param phone 手机号
     * @param code  验证码
     */
    public void getResetPwd(final String phone , final String code){
        // The request sends the field this.phone, not the parameter. From onClick both hold the
        // same trimmed value, because the field is set just before this call.
        mResetTask=WZSDK.get().startResetPwd(this,AppConfig.appId,AppConfig.appKey,ver_id,this.phone,code, new ApiRequestListener() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    Msg reply = (Msg) response;
                    if (reply.getResult()) {
                        // AppConfig.isShow is set only on a successful reset, before the handler
                        // closes the screen.
                        AppConfig.isShow = true;
                        sendData(13, response, myHandler);
                    } else {
                        sendData(20, reply.getMsg(), myHandler);
                    }
                } else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", myHandler);
                }
            }

            @Override
            public void onError(int statusCode) {
                sendData(20, "网络连接失败，请检查您的网络连接!", myHandler);
            }
        });
    }

}
