/*
 * On creation, the application publishes itself as a static singleton and loads the app id, key,
 * agent and ad-owner source from a properties file into AppConfig. It then counts started
 * activities to tell when the whole app goes to the background and comes back. For an unverified
 * user (AppConfig.isAdult == 0) who is still logged in, IndulgeUtil saves the remaining play time
 * on leaving and restarts a countdown on return.
 */
package com.example.cxwrysdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.utils.DeviceInfo;
import com.example.cxwrysdk.utils.IndulgeUtil;
import com.example.cxwrysdk.utils.Utils;

public class CXWApplication extends Application {

    /**
     * Set in onCreate, so getApplication returns null until the application has been created.
     */
    private static CXWApplication mApplication;
    /**
     * Started activities minus stopped activities; zero means no activity is visible.
     */
    private int refCount = 0;
    /**
     * Set when the app went to the background with its time saved, so the next start knows to
     * resume the timer.
     */
    private boolean hasLast = false;

    public static CXWApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;

        initData();
        // The OAID is read at startup only when the FirstOpen flag is already stored as true;
        // CXWSDK.initInterface reads it regardless.
        if (SPStaticUtils.getBoolean("FirstOpen")){
            DeviceInfo.initOAID(mApplication);
        }
        registerActivityLifecycle();
    }

    private void initData() {
        // parseInt throws if app_id is missing or not numeric, which stops application creation.
        AppConfig.appId = Integer.parseInt(Utils.getPropertiesString(this, "app_id"));
        AppConfig.appKey = Utils.getPropertiesString(this, "app_key");
        AppConfig.agnet = Utils.getPropertiesString(this, "app_agent");
        AppConfig.adownersource = Utils.getPropertiesString(this, "app_adowner_source");

    }

    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

                // Example: activities A then B start (1, 2), A stops (1), then B stops (0, time
                // saved, hasLast true). On returning, B starts (1) and the countdown restarts from
                // the saved value.
                refCount++;
                if (hasLast && AppConfig.isAdult == 0 && !AppConfig.isLogout) {
                    //app从后台回到前台，且用户未认证，则重新开启计时
                    long currentLimitTime = IndulgeUtil.getInstance().getCurrentLimitTimeToLocal(getApplicationContext());
                    // A saved value of zero or less means there is no time left to count down, so
                    // no timer is started.
                    if (currentLimitTime > 0) {
                        IndulgeUtil.getInstance().initTimer(currentLimitTime).start();
                    }
                }
                // Cleared on every start, so only the first start after going to the background
                // restarts the timer.
                hasLast = false;
                Log.d("activity数量", refCount + "");
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

                refCount--;
                //说明app退出前台
                if (AppConfig.isAdult == 0 && refCount == 0 && !AppConfig.isLogout) {
                    hasLast = true;
                    IndulgeUtil.getInstance().saveCurrentLimitTimeToLocal(getApplicationContext());
                }
                Log.d("activity数量", refCount + "");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
