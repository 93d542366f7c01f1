/*
 * Process-wide entry point. init stores the game's params and listener, then reflectively creates
 * the channel adapter named by the config. It either opens a privacy activity or goes on at once
 * to onPrivacyConfirm, which initialises the channel SDK. getAdapter exposes the adapter for later
 * calls. onInitSuccess records the activity.
 */
package com.oblelio.fusionsdk;

import android.app.Activity;
import android.content.Intent;

import com.oblelio.fusionsdk.adapter.BaseAdapter;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.privacy.FusionPrivacyActivity;
import com.oblelio.fusionsdk.util.privacy.FusionPrivacyActivitySingle;

import java.util.Map;

/**
 * 融合SDK入口：游戏调用init，之后通过getAdapter调用渠道适配器
 */
public class FusionSDK {
    private static FusionSDK instance;
    private Activity _appActivity;
    private BaseAdapter _adapter;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    /**
     * 创建配置中sdk名对应的适配器 SDK+名称+Adapter；适配器需检查隐私且未确认过时先展示隐私协议界面，否则直接初始化渠道SDK
     */
    public void init(Activity activity, Map<String, String> initParams, FsListener listener) {
        _appActivity = activity;
        // The params and listener are stored before the adapter exists, so they are already set
        // even when adapter creation fails.
        FsLocalSaveHelper.getInstance().setFsInitParams(initParams);
        FsLocalSaveHelper.getInstance().setFsListener(listener);
        FusionConfigHelper.getInstance().init(activity);
        String sdkName = FusionConfigHelper.getInstance().getSdkName();
        try {
            // For example, sdkName "Foo" loads com.oblelio.fusionsdk.adapter.SDKFooAdapter. That
            // class needs a no-argument constructor and must extend BaseAdapter.
            _adapter = (BaseAdapter) Class.forName("com.oblelio.fusionsdk.adapter.SDK" + sdkName + "Adapter").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            JyLog.e("no adapter for sdk " + sdkName + ": " + e);
            // Reports code 1 with -1, and _adapter keeps its earlier value, which is null on the
            // first call.
            listener.onInitFailed(1, -1, "no adapter for sdk " + sdkName);
            return;
        }
        // The privacy screen is shown only when the adapter asks for it and the user has not yet
        // confirmed. The channel SDK then waits for a later call to onPrivacyConfirm.
        if (_adapter.isCheckPrivacy() && !FsLocalSaveHelper.getInstance().isPrivacyConfirm(activity)) {
            Class<?> privacyActivity = FusionPrivacyActivity.checkIsPrivacySingle(activity) ? FusionPrivacyActivitySingle.class : FusionPrivacyActivity.class;
            activity.startActivity(new Intent(activity, privacyActivity));
        } else {
            onPrivacyConfirm(activity, initParams, listener);
        }
    }

    /**
     * Needs init to have set _adapter first, otherwise _adapter is null here.
     */
    public void onPrivacyConfirm(Activity activity, Map<String, String> initParams, FsListener listener) {
        FsLocalSaveHelper.getInstance().setFsInitParams(initParams);
        FsLocalSaveHelper.getInstance().setFsListener(listener);
        _adapter.setAppActivity(activity);
        _adapter.initSDK(activity);
    }

    public void onInitSuccess(Activity activity) {
        JyLog.i("FusionSDK init success, sdk = " + FusionConfigHelper.getInstance().getSdkName());
        // Only logs and replaces the stored activity. The adapter is not touched.
        _appActivity = activity;
    }

    public Activity getAppActivity() {
        return _appActivity;
    }

    public BaseAdapter getAdapter() {
        return _adapter;
    }
}
