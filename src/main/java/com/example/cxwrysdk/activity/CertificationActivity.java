/*
 * Collects a real name and an ID number for identity verification and passes them to
 * CertificationRequest.goCertification with AppConfig.appId and appKey. initView binds the views
 * and logs a start-verification event with AppConfig.uid. onClick acts only on the commit button:
 * an empty field stops with a toast, and otherwise a submit event is logged before the request.
 * onBackPressed has an empty body, so the system back key does not close this screen.
 */
package com.example.cxwrysdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.sdk.CertificationRequest;
import com.example.cxwrysdk.utils.TapDBUtils;

public class CertificationActivity extends CXWBaseActivity implements View.OnClickListener {
    private EditText etName;
    private EditText etId;
    private Button btCommit;
    private String mStrName;
    private String mStrId;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "activity_certification", "layout"));
        initView();
    }
    private void initView() {
        ivBack = (ImageView) findViewById(AppConfig.resourceId(this,"cxw_backiv","id"));
        etName = (EditText) findViewById(AppConfig.resourceId(this, "et_name", "id"));
        etId = (EditText) findViewById(AppConfig.resourceId(this, "et_id", "id"));
        btCommit= (Button) findViewById(AppConfig.resourceId(this, "bt_commit", "id"));

        ivBack.setOnClickListener(this);
        btCommit.setOnClickListener(this);

        //SDK事件统计:开始实名认证
        TapDBUtils.get().startRealName(AppConfig.uid);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == AppConfig.resourceId(this, "bt_commit", "id")) {
            mStrName = etName.getText().toString().trim();
            mStrId = etId.getText().toString().trim();

            // Both trimmed fields must be non-empty. Either one empty stops the tap before any
            // analytics event or request is sent.
            if(TextUtils.isEmpty(mStrName)||TextUtils.isEmpty(mStrId)){
                Toast.makeText(this,"请输入姓名和身份证号码！",Toast.LENGTH_SHORT).show();
                return;
            }
            //SDK事件统计:提交实名认证
            TapDBUtils.get().realNameState(AppConfig.uid);
            //实名认证请求
            new CertificationRequest(this).goCertification(AppConfig.appId, AppConfig.appKey, mStrName, mStrId);
        }
    }

    @Override
    public void onBackPressed() {

    }
}
