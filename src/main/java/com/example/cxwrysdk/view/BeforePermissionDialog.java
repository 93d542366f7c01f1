/*
 * Bottom-anchored dialog that lists the permissions the app will request, links the user agreement
 * and privacy policy, and reports the user's choice through DialogCallBack. The constructor builds
 * the whole view in init, and onCreate only attaches it, so init has to run before the dialog is
 * first shown. Agreeing records a "Launcher" flag through SPStaticUtils before calling onAgree,
 * refusing only calls onRefuse, and both then dismiss.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cxwrysdk.R;
import com.example.cxwrysdk.adapter.LauncherAdapter;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.model.LauncherBean;

import java.util.ArrayList;
import java.util.List;

public class BeforePermissionDialog extends Dialog {
    private View view;

    public BeforePermissionDialog(Activity context, DialogCallBack callBack) {
        super(context, R.style.BottomDialogStyle);
        init(context, callBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // view was inflated and wired in init from the constructor, so here it only needs
        // attaching.
        setContentView(view);
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Activity context, DialogCallBack callBack) {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied at this point.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cxw_before_permission, null);
        TextView firstText = view.findViewById(R.id.cxw_launcher_text1);
        TextView secondText = view.findViewById(R.id.cxw_launcher_text2);
        ListView listView = view.findViewById(R.id.cxw_launcher_list);
        Button agree = view.findViewById(R.id.cxw_launcher_agree);
        TextView exit = view.findViewById(R.id.cxw_launcher_exit);
        firstText.setText("远山互娱将为您提供游戏内外的多种服务,为保障您的体验,本应用将向您申请下述权限(非强制获取若无该权限则可能导致部分功能无法正常使用)");
        //设置信息
        List<LauncherBean> data = new ArrayList<LauncherBean>();
        data.add(new LauncherBean().setTitle("设备信息权限").setText("用于检测您的设备是否能正常游戏").setIconResID(0));
        data.add(new LauncherBean().setTitle("存储权限").setText("下载游戏必需的权限").setIconResID(0));
        LauncherAdapter adapter = new LauncherAdapter(context, data);
        listView.setAdapter(adapter);
        initText(context, secondText);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录用户已同意
                SPStaticUtils.put("Launcher", true);
                callBack.onAgree();
                dismiss();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onRefuse();
                dismiss();
            }
        });
        initDialog();
        // Being non-cancelable, the dialog ignores back presses and outside taps; only the two
        // buttons close it.
        setCancelable(false);
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        // This runs from the constructor after super has set up the window, so getWindow is
        // expected to return it here.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            layoutParams = window.getAttributes();
        }
        // y = 0 keeps the dialog flush against the bottom edge chosen by Gravity.BOTTOM.
        layoutParams.y = 0;
        window.setAttributes(layoutParams);
    }

    private void initText(Activity context, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String s1 = "点击[同意并进入]即视为同意上述内容。详情请查阅《用户协议》和《隐私政策》";
        builder.append(s1);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CXWSDK.showUserAgreementInfo(context);
            }
        };
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#2B509B"));
        // The end index is exclusive, so +1 includes the closing bracket; in s1 the first title
        // spans 24 to 30 and the lastIndexOf pair below spans 31 to 37.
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

        // LinkMovementMethod is what turns taps on the ClickableSpans into onClick calls; without
        // it the titles would only be coloured.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);

    }


    public interface DialogCallBack {
        void onAgree();

        void onRefuse();
    }
}
