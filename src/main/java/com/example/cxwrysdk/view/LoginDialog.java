/*
 * Builds the login form once in the constructor and pre-fills it with the account and password it
 * is given. A valid login goes to the shared DialogCallBack. The fast and phone links ask
 * LoginUtil to switch dialogs. The view is inflated before show, and onCreate only installs it.
 */
package com.example.cxwrysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cxwrysdk.R;
import com.example.cxwrysdk.utils.LoginUtil;

/**
 * Account login dialog, filled with the saved account; links switch to the fast and phone
 * register dialogs.
 */
public class LoginDialog extends Dialog {
    private View view;
    private LoginUtil util;
    /**
     * False before the first tap. Each tap flips it, and true means the password is shown in plain
     * text.
     */
    private boolean isHide;

    public LoginDialog(LoginUtil util, Activity context, String account, String pwd, LoginUtil.DialogCallBack callBack) {
        super(context, R.style.cxw_MyDialog);
        this.util = util;
        init(context, account, pwd, callBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    private void init(Activity context, String account, String pwd, LoginUtil.DialogCallBack callBack) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cxw_login, null);
        EditText userName = view.findViewById(R.id.cxw_login_account);
        EditText password = view.findViewById(R.id.cxw_login_password);
        ImageView seePassword = view.findViewById(R.id.cxw_login_see);
        Button login = view.findViewById(R.id.cxw_login_but);
        TextView fast = view.findViewById(R.id.cxw_login_fast);
        TextView phone = view.findViewById(R.id.cxw_login_phone);
        userName.setText(account);
        password.setText(pwd);

        seePassword.setOnClickListener(v -> {
            isHide = !isHide;
            seePassword.setImageResource(isHide ? R.drawable.cxw_eye : R.drawable.cxw_eye_close);
            password.setTransformationMethod(isHide ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Puts the cursor back at the end after the transformation change.
            password.setSelection(password.getText().length());
        });

        login.setOnClickListener(v -> {
            // Both inputs are trimmed, so text made only of spaces counts as empty.
            String user = userName.getText().toString().trim();
            String inputPwd = password.getText().toString().trim();
            if (TextUtils.isEmpty(user)) {
                Toast.makeText(context, "账号不能为空!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(inputPwd)) {
                Toast.makeText(context, "密码不为空!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The third argument, which PhoneRegisterDialog fills with the SMS code, is "" here.
            // The dialog stays open, and what happens next is left to the callback.
            callBack.callBack(this, user, "", inputPwd);
        });

        // The fast link sends 1 and the phone link sends 2. PhoneRegisterDialog sends 3 to come
        // back here.
        fast.setOnClickListener(v -> util.controlDialog(1));
        phone.setOnClickListener(v -> util.controlDialog(2));

        // Called only after all listeners are set.
        util.initDialog(this);
        // Back presses and touches outside do not close it, so the user can leave only through the
        // buttons and links.
        setCancelable(false);
    }
}
