/*
 * Sends a real-name check through WZSDK and turns the outcome into on-screen feedback. The
 * listener in goCertification hands the result to sendData as code 100 with the returned data, or
 * as code 101 with an error text. sendData posts it as a Message to CXWHandler. The handler stores
 * the adult flag in AppConfig. It then closes the Activity, starts a play timer or shows an
 * anti-addiction dialog, depending on holiday and time of day.
 */
package com.example.cxwrysdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.CertificationMsg;
import com.example.cxwrysdk.utils.ChineseCalendarUtils;
import com.example.cxwrysdk.utils.IndulgeUtil;

import java.lang.ref.WeakReference;

public class CertificationRequest {

    private Context mContext;
    private CXWHandler mHandler;

    /**
     * Construct this on a thread with a Looper, because the handler binds to the current thread's
     * Looper. The context must be an Activity, since the handler casts it to call finish.
     */
    public CertificationRequest(Context mContext){
        this.mContext=mContext;
        mHandler=new CXWHandler(mContext);
    }

    public void goCertification(int appId,String appKey,String realName,String idCard){
        WZSDK.get().startCertification(mContext, appId,appKey,AppConfig.agnet,realName,idCard, new ApiRequestListener() {
            @Override
            public void onSuccess(Object data) {
                // A null result is reported with the same network message as onError.
                if (data!=null){
                    CertificationMsg msg=(CertificationMsg)data;
                    if (msg.isResult()){
                        sendData(100,msg.getData());
                    }else{
                        sendData(101,msg.getMsg());
                    }
                }else{
                    sendData(101,"网络连接失败，请检查您的网络连接!");
                }
            }

            @Override
            public void onError(int code) {
                sendData(101,"网络连接失败，请检查您的网络连接!");
            }
        });
    }

    public void sendData(int code,Object data){
        Message msg= Message.obtain();
        msg.what=code;
        msg.obj=data;
        mHandler.sendMessage(msg);
    }

    private static class CXWHandler extends Handler{

        /**
         * Held weakly so a pending message does not keep a finished Activity alive, and messages
         * that arrive after it is collected are dropped.
         */
        private WeakReference<Context> mWeakReference;

        public CXWHandler(Context context){
            this.mWeakReference=new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context activity=mWeakReference.get();
            if (activity==null){
                return;
            }
            switch (msg.what){
                case 100:
                    if (msg.obj!=null){
                        CertificationMsg.DataBean dataBean=(CertificationMsg.DataBean)msg.obj;
                        // Written to the shared AppConfig field before any branch runs, whichever
                        // dialog follows.
                        AppConfig.isAdult=dataBean.getIs_adult();
                        // minors may only play on holidays between 20:00 and 21:00
                        if (dataBean.getIs_adult()==0){
                            ChineseCalendarUtils ccu=new ChineseCalendarUtils();
                            boolean timeState=IndulgeUtil.getInstance().isCurrentInTimeScope(20,0,21,0);
                            if(ccu.isHoliday()){
                                // Both conditions must hold. A holiday outside the 20,0 to 21,0
                                // scope gets the time-window dialog, and a non-holiday gets the
                                // forced-exit dialog at any hour.
                                if(timeState){
                                    long limitTime=IndulgeUtil.getInstance().getCurrentLimitTimeToLocal(activity);
                                    // A positive remaining limit starts the countdown and closes
                                    // the Activity, while zero or a negative value shows the
                                    // time-up dialog.
                                    if(limitTime>0){
                                        Log.d("初始化log","初始化！！！");
                                        IndulgeUtil.getInstance().initTimer(limitTime).start();
                                        ((Activity)activity).finish();
                                    }else{
                                        IndulgeUtil.getInstance().popDialog(true,activity,"您的规定游戏时间已到，请您注意休息！");
                                    }
                                }else{
                                    IndulgeUtil.getInstance().popDialog(true,activity,"根据国家防沉迷限制，请您20点到21点进行游戏！");
                                }
                            }else{
                                IndulgeUtil.getInstance().popDialog(true,activity,"根据国家防沉迷限制，请在节假日或周五，周六，周日晚20点到21点登录，您已被强制退出！");
                            }
                        }else{
                            Toast.makeText(activity,"实名认证成功",Toast.LENGTH_SHORT).show();
                            ((Activity)activity).finish();
                        }
                    }
                    break;
                case 101:
                    if (msg.obj!=null){
                        // The cast expects the String messages that are sent with code 101.
                        Toast.makeText(activity, (String) msg.obj,Toast.LENGTH_SHORT).show();
                    }
                default:
                    break;
            }
        }
    }

}
