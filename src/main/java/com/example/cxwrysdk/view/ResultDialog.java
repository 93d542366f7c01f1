/*
 * Shows the given message in a layout found by name through AppConfig.resourceId. The close button
 * reports "close" to the callback, the only value it ever sends. Nothing shown here dismisses the
 * dialog, so the callback must do that.
 */
package com.example.cxwrysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.cxwrysdk.config.AppConfig;

/**
 * Shows a pay result text; its close button reports "close" to the callback.
 */
public class ResultDialog extends Dialog {
    private Context mContext;
    private String msg;
    private ResultCallBack callBack;

    public ResultDialog(Context context, int theme, String msg, ResultCallBack callBack) {
        super(context, theme);
        this.mContext = context;
        this.msg = msg;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(mContext, "dialog_cxw_result", "layout"));
        ((TextView) findViewById(AppConfig.resourceId(mContext, "cxw_result_msg", "id"))).setText(msg);
        findViewById(AppConfig.resourceId(mContext, "cxw_result_close", "id")).setOnClickListener(v -> callBack.onResult("close"));
    }

    public interface ResultCallBack {
        void onResult(String result);
    }
}
