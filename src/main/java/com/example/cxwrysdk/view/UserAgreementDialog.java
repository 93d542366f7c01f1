/*
 * Inflates the agreement sheet in the constructor. It builds a text in which each of the two
 * bracketed titles opens its own page through CXWSDK. Agree saves FirstOpen = true before calling
 * onAgree. Refuse calls onRefuse and saves nothing. Both then dismiss.
 */
package com.example.cxwrysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cxwrysdk.R;
import com.example.cxwrysdk.common.CXWSDK;

/**
 * Bottom sheet asking to accept the user agreement and privacy policy; agreeing is remembered as
 * FirstOpen. It cannot be cancelled, so one of the two callbacks decides.
 */
public class UserAgreementDialog extends Dialog {
    private View view;

    public UserAgreementDialog(Activity context, DialogCallBack callBack) {
        super(context, R.style.BottomDialogStyle);
        init(context, callBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    private void init(Activity context, DialogCallBack callBack) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cxw_user_agreement, null);
        TextView text = view.findViewById(R.id.cxw_agreement_text);
        Button agree = view.findViewById(R.id.cxw_agreement_agree);
        TextView refuse = view.findViewById(R.id.cxw_agreement_refuse);
        initText(context, text);
        agree.setOnClickListener(v -> {
            // Saved before the callback, so the flag is already stored when onAgree runs.
            SPStaticUtils.put("FirstOpen", true);
            callBack.onAgree();
            dismiss();
        });
        refuse.setOnClickListener(v -> {
            // Nothing is stored on refusal.
            callBack.onRefuse();
            dismiss();
        });
        setCancelable(false);
    }

    private void initText(Activity context, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The span positions are found inside this text, so it must keep exactly two 《》 pairs.
        String s1 = "欢迎进入游戏！请您仔细阅读《用户协议》和《隐私政策》，点击同意即表示您已阅读并同意上述条款。";
        builder.append(s1);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CXWSDK.showUserAgreementInfo(context);
            }
        };
        // The first 《 up to the first 》 plus one covers the whole first bracketed title, brackets
        // included.
        builder.setSpan(clickableSpan, s1.indexOf("《"), s1.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2B509B")), s1.indexOf("《"), s1.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CXWSDK.showPrivacyClauseInfo(context);
            }
        };
        // lastIndexOf picks the second pair, so a third pair added later would move this link.
        builder.setSpan(clickableSpan2, s1.lastIndexOf("《"), s1.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2B509B")), s1.lastIndexOf("《"), s1.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpans would not get taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    public interface DialogCallBack {
        void onAgree();

        void onRefuse();
    }
}
