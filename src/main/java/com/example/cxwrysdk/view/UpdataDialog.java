/*
 * Shows the update text in a layout found by name. Both buttons pass their View to the listener,
 * which tells them apart by id.
 */
package com.example.cxwrysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.cxwrysdk.config.AppConfig;

/**
 * Offers a new version; both buttons (button_updata, next_button_updata) go to the listener. A
 * forced update has no "next time" button.
 */
public class UpdataDialog extends Dialog {
    private Context mContext;
    private String content;
    private boolean isForce;
    private UpdataListener listener;

    public UpdataDialog(Context context, int theme, String content, boolean isForce, UpdataListener listener) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.isForce = isForce;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(mContext, "dialog_cxw_updata", "layout"));
        ((TextView) findViewById(AppConfig.resourceId(mContext, "cxw_updata_content", "id"))).setText(content);
        // The dialog never dismisses itself, so the listener decides what each click does.
        findViewById(AppConfig.resourceId(mContext, "button_updata", "id")).setOnClickListener(v -> listener.onClick(v));
        View next = findViewById(AppConfig.resourceId(mContext, "next_button_updata", "id"));
        next.setOnClickListener(v -> listener.onClick(v));
        // GONE also takes the button out of the layout, so a forced update leaves only the update
        // button to click.
        next.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    public interface UpdataListener {
        void onClick(View v);
    }
}
