/*
 * One-tap registration dialog that pre-fills a generated account name and random password and lets
 * the user reveal the password. On submit, after checking that both fields are non-empty and the
 * agreement box is ticked, it hands the account and password to LoginUtil.DialogCallBack. Moving
 * to other screens goes through the shared LoginUtil via controlDialog, and LoginUtil.initDialog
 * receives this dialog during construction. As in the permission dialog, init builds the view from
 * the constructor and onCreate only attaches it.
 */
package com.example.cxwrysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.TimeUtils;
import com.example.cxwrysdk.R;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.utils.LoginUtil;

import java.security.SecureRandom;
import java.util.Random;

public class FastRegisterDialog extends Dialog {
    private View view;
    private LoginUtil util;
    /**
     * This is true while the password is shown as plain text; it starts false, matching the masked
     * default.
     */
    private boolean isHide;

    public FastRegisterDialog(LoginUtil util, Activity context, LoginUtil.DialogCallBack callBack) {
        super(context, R.style.cxw_MyDialog);
        // util must be assigned before init, because init's listeners and its call to
        // util.initDialog use it.
        this.util = util;
        init(context, callBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Activity context, LoginUtil.DialogCallBack callBack) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cxw_fast_register, null);
        EditText userName = view.findViewById(R.id.cxw_register_phone_number);
        EditText password = view.findViewById(R.id.cxw_register_password);
        ImageView seePassword = view.findViewById(R.id.cxw_register_see);
        Button register = view.findViewById(R.id.cxw_register_but);
        TextView agreementText = view.findViewById(R.id.cxw_register_ystk_text);
        CheckBox checkBox = view.findViewById(R.id.cxw_register_ystk_but);
        TextView loginTv = view.findViewById(R.id.cxw_register_login);

        TextView onePhone = view.findViewById(R.id.cxw_register_phone);

        userName.setMaxHeight(17 + AppConfig.agnet.length());
        // Both generated values are only pre-filled, and the user may edit them before
        // registering.
        userName.setText(createAccount());
        password.setText(createPassword());
        initText(context, agreementText);

        seePassword.setOnClickListener(v -> {
            if (!isHide) {
                isHide = true;
                seePassword.setImageResource(R.drawable.cxw_eye);
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isHide = false;
                seePassword.setImageResource(R.drawable.cxw_eye_close);
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method moves the cursor, so it is placed back at the end
            // of the text.
            password.setSelection(password.getText().length());
        });

        register.setOnClickListener(v -> {
            String account = userName.getText().toString().trim();
            // Both fields are trimmed first, so input made only of whitespace counts as empty.
            String pwd = password.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(context, "账号不能为空!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(context, "密码不为空!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!checkBox.isChecked()) {
                Toast.makeText(context, "请阅读并同意用户隐私协议政策!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog itself is passed along with an empty third argument. This listener does
            // not dismiss the dialog, so it stays open until something else closes it.
            callBack.callBack(this, account, "", pwd);
        });

        // Both links pass a numeric argument to util.controlDialog and leave this dialog open from
        // here.
        loginTv.setOnClickListener(v -> util.controlDialog(3));

        onePhone.setOnClickListener(v -> util.controlDialog(2));

        util.initDialog(this);

        setCancelable(false);
    }

    /**
     * 初始化内容
     *
     * @param context
     * @param textView
     */
    private void initText(Activity context, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String s1 = "在注册账号之前，请详细阅读《用户协议》和《隐私政策》";
        builder.append(s1);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CXWSDK.showUserAgreementInfo(context);
            }
        };
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#2B509B"));
        // The end index is exclusive, so +1 keeps the closing bracket; in s1 the first title spans
        // 13 to 19 and the second, found with lastIndexOf below, spans 20 to 26.
        builder.setSpan(clickableSpan, s1.indexOf("《"), s1.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span, s1.indexOf("《"), s1.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CXWSDK.showPrivacyClauseInfo(context);
            }
        };
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#2B509B"));
        builder.setSpan(clickableSpan2, s1.lastIndexOf("《"), s1.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, s1.lastIndexOf("《"), s1.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }


    /**
     * 创建一个账户
     *
     * @return
     */
    private String createAccount() {
        // The account is the agnet prefix, the current time in milliseconds and two random
        // characters. Two accounts made in the same millisecond therefore differ only in those
        // last two characters.
        return AppConfig.agnet + String.valueOf(TimeUtils.getNowMills()) + getRandomString(2);
    }


    /**
     * 创建一个密码
     *
     * @return
     */
    private String createPassword() {
        // The password length grows with the prefix; with a 3-character agnet it would be 20
        // characters.
        return getRandomString(17 + AppConfig.agnet.length());
    }


    /**
     * 获得一个随机字符串（大小写字母和数字）
     *
     * @param length 字符个数
     * @return
     */
    public static String getRandomString(int length) {
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character picks one of three classes with equal chance: upper-case letter,
            // lower-case letter or digit.
            int number = random.nextInt(3);
            int result = 0;
            switch (number) {
                case 0:
                    // A nextDouble in [0,1), scaled by 25 and offset by 65, rounds to 65..90, the
                    // codes of 'A'..'Z'. For example, 0.5 gives 77.5, which rounds to 78, 'N'.
                    result = (int) Math.round(random.nextDouble() * 25 + 65);
                    sb.append((char) result);
                    break;
                case 1:
                    // The same mapping offset by 97 yields 'a'..'z'.
                    result = (int) Math.round(random.nextDouble() * 25 + 97);
                    sb.append((char) result);
                    break;
                case 2:
                    // nextInt(10) is appended as a number, adding one digit character. Every
                    // iteration therefore adds exactly one character, and a zero or negative
                    // length returns "".
                    sb.append(random.nextInt(10));
                    break;
            }
        }
        return sb.toString();
    }

}
