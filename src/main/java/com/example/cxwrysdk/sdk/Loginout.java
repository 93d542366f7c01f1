/*
 * Sends the logout request and reports to the caller's handler: 11 with the Msg on a true result,
 * or 20 with a text for a false result, a null reply or a network error.
 */
package com.example.cxwrysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.Msg;

/*注销退出*/
public class Loginout {

    /**
     * Static, so it holds the task from the latest call, replaced on each call.
     */
    public static ApiAsyncTask loginouttask;

    public static void ExitLoginout(final Context context, final Handler handler) {
        loginouttask = WZSDK.get().startLoginout(context, AppConfig.appId, AppConfig.appKey, AppConfig.agnet, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    Msg reply = (Msg) obj;
                    if (reply.getResult()) {
                        sendData(11, reply, handler);
                    } else {
                        sendData(20, reply.getMsg(), handler);
                    }
                } else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                }
            }

            @Override
            public void onError(int errorCode) {
                sendData(20, "网络连接失败，请检查您的网络连接!", handler);
            }
        });


    }

    public static void sendData(int what, Object obj, Handler handler) {
        // The message goes to the handler passed in, so the caller's thread handles codes 11 and
        // 20.
        Message m = handler.obtainMessage();
        m.what = what;
        m.obj = obj;
        m.sendToTarget();
    }

}
