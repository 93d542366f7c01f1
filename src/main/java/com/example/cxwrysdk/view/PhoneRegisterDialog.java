/*
 * Builds the phone register form in the constructor, the same way LoginDialog does. Sending the
 * SMS code and switching dialogs are both passed to LoginUtil. A complete form goes to the shared
 * DialogCallBack with the phone, code and password, in that order.
 */
package com.example.cxwrysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cxwrysdk.R;
import com.example.cxwrysdk.utils.LoginUtil;

/**
 * Phone register dialog: the code is sent by LoginUtil.getCode; phone, code and password go to the
 * callback.
 */
public class PhoneRegisterDialog extends Dialog {
    private View view;
    private LoginUtil util;

    public PhoneRegisterDialog(LoginUtil util, Activity context, LoginUtil.DialogCallBack callBack) {
        super(context, R.style.cxw_MyDialog);
        this.util = util;
        init(context, callBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    private void init(Activity context, LoginUtil.DialogCallBack callBack) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cxw_phone_register, null);
        EditText phoneNumber = view.findViewById(R.id.cxw_phone_number);
        EditText code = view.findViewById(R.id.cxw_phone_code);
        TextView getCode = view.findViewById(R.id.cxw_phone_get_code);
        EditText password = view.findViewById(R.id.cxw_phone_password);
        Button register = view.findViewById(R.id.cxw_phone_but);
        TextView loginTv = view.findViewById(R.id.cxw_phone_login);
        TextView fast = view.findViewById(R.id.cxw_phone_fast);

        // Only an empty phone is rejected before the request. The number's format is not checked
        // here.
        getCode.setOnClickListener(v -> {
            String phone = phoneNumber.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Passes the get-code TextView along with the phone number.
            util.getCode(phone, getCode);
        });

        // The fields are checked in order: phone, then code, then password. Only the first empty
        // one gets a toast.
        register.setOnClickListener(v -> {
            String phone = phoneNumber.getText().toString().trim();
            String smsCode = code.getText().toString().trim();
            String pwd = password.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(smsCode)) {
                Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Same callback shape as LoginDialog, but here the second and third arguments carry
            // the phone and the SMS code.
            callBack.callBack(this, phone, smsCode, pwd);
        });

        // Sends 3 to go back to login and 1 to go to fast register, the same code LoginDialog uses
        // for fast register.
        loginTv.setOnClickListener(v -> util.controlDialog(3));
        fast.setOnClickListener(v -> util.controlDialog(1));

        util.initDialog(this);
        // Cannot be cancelled, so leaving goes through the links.
        setCancelable(false);
    }
}
