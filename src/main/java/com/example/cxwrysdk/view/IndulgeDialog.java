/*
 * Shows a modal tip with a single exit button that closes the dialog, finishes the host Activity
 * and ends the process. The constructor inflates the layout; onCreate binds the views and fills in
 * the tip text.
 */
package com.example.cxwrysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.cxwrysdk.config.AppConfig;

public class IndulgeDialog extends Dialog {

    private Context mContext;
    private View mView;
    private TextView tvTip;
    private Button btExit;

    private String mTip;

    /**
     * Style, layout and ids are looked up by name through AppConfig.resourceId; context must be an
     * Activity, since the exit button casts it.
     */
    public IndulgeDialog(Context context, String tip) {
        super(context, AppConfig.resourceId(context, "cxw_MyDialog", "style"));
        mContext = context;
        this.mTip = tip;
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "dialog_indulge", "layout"), null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mView);
        tvTip = mView.findViewById(AppConfig.resourceId(mContext, "tv_tip", "id"));
        btExit = mView.findViewById(AppConfig.resourceId(mContext, "bt_exit", "id"));

        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((Activity) mContext).finish();
                System.exit(0);
            }
        });

        tvTip.setText(mTip);
    }

}
