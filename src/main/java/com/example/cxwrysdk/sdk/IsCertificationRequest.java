/*
 * Asks the server for the player's real-name status and acts on the reply through a static Handler
 * that holds only a weak reference to the Context. A true result opens CertificationActivity. A
 * false result applies the minor play-time rules through IndulgeUtil when is_adult is 0. A null
 * reply or an error shows a toast. The request callbacks only post messages, so all UI work runs
 * on the handler's thread.
 */
package com.example.cxwrysdk.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.cxwrysdk.activity.CertificationActivity;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.IsCertificationMsg;
import com.example.cxwrysdk.utils.ChineseCalendarUtils;
import com.example.cxwrysdk.utils.IndulgeUtil;

import java.lang.ref.WeakReference;

public class IsCertificationRequest {
    private CXWHandler mHandler;
    private Context mContext;

    public IsCertificationRequest(Context context) {
        mContext = context;
        // The handler is created here, so it binds to the Looper of the thread that builds this
        // object, and every case runs there.
        mHandler = new CXWHandler(context);
    }

    public void isCertification(int appId, String appKey) {
        WZSDK.get().startIsCertification(mContext, appId, appKey, AppConfig.agnet, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    // These run for every non-null reply, before its result is checked: the total
                    // limit is set from AppConfig.mGameTime and the first-login check is made.
                    IndulgeUtil.getInstance().setTotalLimitTime(AppConfig.mGameTime);
                    IndulgeUtil.getInstance().isTodayFirstLogin(mContext);
                    IsCertificationMsg isCertificationMsg = (IsCertificationMsg) obj;
                    if (isCertificationMsg.isResult()) {
                        // "" is non-null, so it passes the msg.obj check in case 100.
                        sendData(100, "");
                    } else {
                        sendData(101, isCertificationMsg);
                    }
                } else {
                    sendData(102, "网络连接失败，请检查您的网络连接!");
                }
            }

            @Override
            public void onError(int errorCode) {
                sendData(102, "网络连接失败，请检查您的网络连接!");
            }
        });
    }

    public void sendData(int what, Object obj) {
        // Message.obtain takes a pooled message, and sendMessage queues it on mHandler.
        android.os.Message m = android.os.Message.obtain();
        m.what = what;
        m.obj = obj;
        mHandler.sendMessage(m);
    }

    private static class CXWHandler extends Handler {

        /**
         * The handler class is static and keeps the Context only weakly, so a queued message does
         * not keep it alive; once it is collected, messages are dropped.
         */
        private WeakReference<Context> mWeakReference;

        public CXWHandler(Context context) {
            mWeakReference = new WeakReference<>(context);
        }

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Context context = mWeakReference.get();
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    if (msg.obj != null) {
                        Log.d("kk", "还没有实名");
                        Intent intent = new Intent(context, CertificationActivity.class);
                        context.startActivity(intent);
                    }
                    break;

                case 101:
                    if (msg.obj != null) {
                        IsCertificationMsg isCertificationMsg = (IsCertificationMsg) msg.obj;
                        IsCertificationMsg.DataBean data = isCertificationMsg.getData();
                        Log.d("kk", "已实名");
                        // The flag is stored for other code, and only 0 runs the minor checks
                        // below.
                        AppConfig.isAdult = data.getIs_adult();
                        if (data.getIs_adult() == 0) {
                            ChineseCalendarUtils chineseCalendarUtils = new ChineseCalendarUtils();
                            // isCurrentInTimeScope gets the arguments 20, 0, 21, 0. On a holiday,
                            // inside that window, a positive stored limit starts a timer with that
                            // limit, and zero or less shows the time-up dialog. Outside the
                            // window, or on any non-holiday, a dialog is shown instead. For
                            // example, on a holiday inside the window with a limit of 1800,
                            // initTimer(1800) is started.
                            boolean isTime = IndulgeUtil.getInstance().isCurrentInTimeScope(20, 0, 21, 0);
                            boolean isHoliday = chineseCalendarUtils.isHoliday();
                            if (isHoliday) {//判断是否是节假日
                                if (isTime) {
                                    long limitTime = IndulgeUtil.getInstance().getCurrentLimitTimeToLocal(context);
                                    if (limitTime > 0) {
                                        Log.d("初始化log", "初始化！！！");
                                        IndulgeUtil.getInstance().initTimer(limitTime).start();
                                    } else {
                                        IndulgeUtil.getInstance().popDialog(true, context, "您的规定游戏时间已到，请您注意休息！");
                                    }
                                } else {
                                    IndulgeUtil.getInstance().popDialog(true, context, "根据国家防沉迷限制，请您20点到21点进行游戏！");
                                }
                            } else {
                                IndulgeUtil.getInstance().popDialog(true, context, "根据国家防沉迷限制，请在节假日或周五，周六，周日晚20点到21点登录，您已被强制退出！");

                            }
                        }
                    }
                    break;

                case 102:
                    if (msg.obj != null) {
                        // Only codes 100, 101 and 102 are handled; any other code is ignored.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

}
