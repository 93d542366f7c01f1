/*
 * Shows the exit layout found by name through AppConfig.resourceId. Both buttons pass the clicked
 * View to the listener, which has to tell them apart by id. Nothing shown here dismisses the
 * dialog, so the listener must do that.
 */
package com.example.cxwrysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.example.cxwrysdk.config.AppConfig;

/**
 * Asks whether to leave the game; both buttons (dialog_exit, dialog_cancel) go to the listener.
 */
public class Exitdialog extends Dialog {
    private Activity mContext;
    private Exitdialoglistener listener;

    public Exitdialog(Activity context, int theme, Exitdialoglistener listener) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(mContext, "dialog_cxw_exit", "layout"));
        findViewById(AppConfig.resourceId(mContext, "dialog_exit", "id")).setOnClickListener(v -> listener.onClick(v));
        findViewById(AppConfig.resourceId(mContext, "dialog_cancel", "id")).setOnClickListener(v -> listener.onClick(v));
    }

    public interface Exitdialoglistener {
        void onClick(View v);
    }
}
