/*
 * Runs the SDK start-up sequence on one Handler. The constructor queues INIT after 500 ms, and
 * INIT sends the init request. A good init reply is stored by setInit, and that posts FLAG_PUSH.
 * FLAG_PUSH starts PushService and queues UPDATE. UPDATE sends the version request, and its reply
 * goes through contrastUpdate, which may show an update dialog before it tells the listener.
 * Network callbacks only post messages, so every result is handled on the handler's thread, and
 * the results are shared with other code through AppConfig statics and the "game" preferences.
 */
package com.example.cxwrysdk.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.cxwrysdk.common.InitListener;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.InitMsg;
import com.example.cxwrysdk.model.UpdateApp;
import com.example.cxwrysdk.push.PushService;
import com.example.cxwrysdk.utils.Seference;
import com.example.cxwrysdk.utils.UserInfo;
import com.example.cxwrysdk.utils.Utils;
import com.example.cxwrysdk.view.UpdataDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InitData {

    /**
     * Message codes for the handler; the failure codes 2 and 20 are written as literals in the
     * switch and in the senders.
     */
    private static final int INIT = 34;

    private static final int UPDATE = 35;

    private static final int CACHE_APK = 36;

    private static final int WAIT = 37;

    private static final int FLAG_PUSH = 103;

    public static boolean clientIsTimeDisplay = false;

    private Context context;

    private InitListener listener;

    private String local_ver = "";

    /**
     * The value passed as the agent id in the update request; an empty string makes updateVersion
     * use AppConfig.agnet instead.
     */
    private String ver_id;

    public UpdataDialog selectDialog;

    public UpdataDialog coerce;

    /**
     * Copied from the constructor's isAuto; when no update exists, it decides whether the listener
     * gets "success".
     */
    private boolean isOpen = true;

    private boolean isUpdate = false;

    private boolean allSend = true;

    private Seference seference;

    private UserInfo userInfo;

    private int isAutoReg;

    private ApiAsyncTask iniTask;

    private ApiAsyncTask updateTask;

    private static final int UPDATE_FAILED = 33;

    private static final int UPDATE_SUCCESS = 32;

    private static final int INIT_SUCCESS = 38;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * InitData; the toasts, dialogs and service start below all run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case INIT:
                    Init();
                    break;

                case UPDATE:
                    updateVersion();
                    break;

                case CACHE_APK:
                    toCache();
                    break;

                // Reposts itself until AppConfig.isApkCacheExit turns true, then moves on to
                // FLAG_PUSH; nothing else ends this wait.
                case WAIT:
                    if (AppConfig.isApkCacheExit) {
                        handler.sendEmptyMessage(FLAG_PUSH);
                    } else {
                        handler.sendEmptyMessage(WAIT);
                    }
                    break;

                case INIT_SUCCESS:
                    // The cast holds because initHttp posts INIT_SUCCESS only with a non-null
                    // InitMsg whose result is true.
                    InitMsg initMsg = (InitMsg) msg.obj;
                    setInit(initMsg);
                    break;

                case UPDATE_SUCCESS:
                    UpdateApp update = (UpdateApp) msg.obj;
                    // The fields are unpacked here and passed on, so contrastUpdate does not
                    // depend on the UpdateApp type.
                    Boolean hasNewVersion = update.getNewversion();
                    String updateType = update.getUpdatetype();
                    String url = update.getVersionurl();
                    String content = update.getUpdatecontent();
                    contrastUpdate(hasNewVersion, updateType, url, content);
                    break;

                // 2 marks a failed update request: a toast, and the listener is told it failed.
                case 2:
                    /*版本更新失败*/
                    String failed_msg = (String) msg.obj;
                    Toast.makeText(context, failed_msg, Toast.LENGTH_SHORT).show();
                    listener.fail("fail");
                    break;

                // 20 is the shared failure code for init and for update replies with a false
                // result.
                case 20:
                    String msg_error = (String) msg.obj;
                    Toast.makeText(context, msg_error, Toast.LENGTH_SHORT).show();
                    listener.fail("fail");
                    break;

                case FLAG_PUSH:
                    // The service starts before UPDATE is queued, so the version check always runs
                    // after the push service start is requested.
                    Intent intentServer = new Intent(context, PushService.class);
                    context.startService(intentServer);
                    handler.sendEmptyMessage(UPDATE);
                    break;
            }
        }

    };

    /**
     * isAuto is unboxed into isOpen, so a null value throws here. isAutoReg becomes 0 when saved
     * preference data or a user file already exists, and 1 otherwise.
     */
    public InitData(Context context, String ver_id, final Boolean isAuto, InitListener listener) {
        this.context = context;
        this.ver_id = ver_id;
        this.listener = listener;
        isOpen = isAuto;
        seference = new Seference(context);
        userInfo = new UserInfo();
        if (seference.isExistData() || userInfo.isFile()) {
            isAutoReg = 0;
        } else {
            isAutoReg = 1;
        }
        // The 500 ms delay puts the first request on the handler's thread, after the constructor
        // returns.
        handler.sendEmptyMessageDelayed(INIT, 500);
    }


    /**
     * 初始化
     */
    public void Init() {
        initHttp();
    }

    /**
     * Copies an asset to the given path in 1024-byte chunks and stops when read returns 0 or -1.
     * FileOutputStream truncates a file that already exists, so a repeat call overwrites the file.
     * Any IOException shows a toast and returns false.
     */
    public boolean retrieveApkFromAssets(Context context, String fileName, String path) {
        boolean retrieve = true;
        File file = new File(path);
        try {
            InputStream is = context.getAssets().open(fileName);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
        } catch (IOException e) {
            retrieve = false;
            Toast.makeText(context, "assets目录下缺失文件", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        return retrieve;
    }


    public void initHttp() {
        // The task is kept in iniTask. Each outcome becomes a message: a true result goes to
        // INIT_SUCCESS, and a false result, a null reply or an error goes to 20.
        iniTask = WZSDK.get().startInit(context, AppConfig.appId, AppConfig.appKey, ver_id, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    InitMsg initMsg = (InitMsg) obj;
                    if (initMsg.isResult()) {
                        sendData(INIT_SUCCESS, initMsg, handler);
                    } else {
                        sendData(20, initMsg.getMsg(), handler);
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

    /*
     * 资源版本校对
     */
    public void updateVersion() {
        try {
            // Any exception here is printed and swallowed, so no request is sent and the listener
            // is never called.
            local_ver = Utils.getVersion(context);
            if ("".equals(ver_id)) {
                updateHttp(AppConfig.agnet);
            } else {
                updateHttp(ver_id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A false result goes to 20, and a null reply or a transport error goes to 2; both fail the
     * listener.
     */
    public void updateHttp(String agentId) {
        // The task is kept in updateTask; only a non-null reply with a true result reaches
        // UPDATE_SUCCESS.
        updateTask = WZSDK.get().startUpdateApp(context, AppConfig.appId, AppConfig.appKey, agentId, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    UpdateApp update = (UpdateApp) obj;
                    if (update.getResult()) {
                        sendData(UPDATE_SUCCESS, update, handler);
                    } else {
                        sendData(20, update.getMsg(), handler);
                    }
                } else {
                    sendData(2, "请求错误!", handler);
                }
            }

            @Override
            public void onError(int errorCode) {
                sendData(2, "网络连接失败，请检查您的网络连接!", handler);
            }
        });
    }
    /*
     * 封装Message
     */


    public void sendData(int what, Object obj, Handler handler) {
        // obtainMessage takes a pooled Message already targeted at the given handler, so
        // sendToTarget queues it there.
        Message m = handler.obtainMessage();
        m.what = what;
        m.obj = obj;
        m.sendToTarget();
    }

    public void toCache() {
        // The asset HeepayService.apk goes to <cache dir>/temp.apk. The copy's result becomes the
        // flag that the WAIT loop checks.
        String cacheDir = context.getCacheDir().getAbsolutePath();
        String filename_out = cacheDir + "/temp.apk";
        AppConfig.isApkCacheExit = retrieveApkFromAssets(context, "HeepayService.apk", filename_out);
        handler.sendEmptyMessage(WAIT);

    }

    /*初始化*/
    public void setInit(InitMsg initMsg) {
        try {
            // String.valueOf turns a null getter result into the text "null" in initMap, but
            // AppConfig.Token and Sessid get the raw values.
            AppConfig.initMap.put("token", String.valueOf(initMsg.getToken()));
            AppConfig.initMap.put("sessid", String.valueOf(initMsg.getSessid()));
            AppConfig.initMap.put("qq", String.valueOf(initMsg.getQq()));
            AppConfig.initMap.put("phone", String.valueOf(initMsg.getPhone()));
            AppConfig.Token = initMsg.getToken();
            AppConfig.Sessid = initMsg.getSessid();
            AppConfig.FPWD = initMsg.getFpwd();
            seference.savePreferenceData("game", "sessid", initMsg.getSessid());
            seference.savePreferenceData("game", "token", initMsg.getToken());

            // An exception above skips this line, so the chain stops there: no push service, no
            // update check and no listener call.
            handler.sendEmptyMessage(FLAG_PUSH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hasNewVersion unboxes, so a null newversion throws here; updatetype "2" gives the optional
     * dialog and reports "success", and any other value gives the forced dialog and reports
     * "update". With no update the listener is called only when isOpen and allSend are both true,
     * but the "初始化成功" toast always shows.
     */
    public void contrastUpdate(Boolean hasNewVersion, String updateType, String url, String content) {
        if (hasNewVersion) {
            if (updateType.equals("2")) {
                SelectUpdata(content, url);
                listener.Success("success");
            } else {
                CoerceUpdata(content, url);
                listener.Success("update");
            }
        } else {
            if (isOpen && allSend) {
                listener.Success("success");
            }
        }
        Toast.makeText(context, "初始化成功", Toast.LENGTH_SHORT).show();
    }

    /*下载*/
    public void Downloadwebview(String url) {
        // The URL is opened with ACTION_VIEW, so whatever app handles it does the download.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Builds a dialog that can't be cancelled. The update button opens the URL and then dismisses
     * the dialog, and the next button only dismisses it. Button ids are looked up by resource name
     * at each click. The only difference from CoerceUpdata is the false passed to UpdataDialog.
     */
    public void SelectUpdata(String content, final String app_url) {
        selectDialog = new UpdataDialog(context, AppConfig.resourceId(context, "cxw_MyDialog", "style"), content, false, new UpdataDialog.UpdataListener() {
            public void onClick(View v) {
                if (v.getId() == AppConfig.resourceId(context, "button_updata", "id")) {
                    Downloadwebview(app_url);
                    selectDialog.dismiss();
                } else if (v.getId() == AppConfig.resourceId(context, "next_button_updata", "id")) {
                    selectDialog.dismiss();
                }
            }
        });
        selectDialog.setCancelable(false);
        selectDialog.show();
    }

    /**
     * Built the same way as SelectUpdata, except that true is passed to UpdataDialog and the
     * dialog is kept in coerce.
     */
    public void CoerceUpdata(String content, final String app_url) {
        coerce = new UpdataDialog(context, AppConfig.resourceId(context, "cxw_MyDialog", "style"), content, true, new UpdataDialog.UpdataListener() {
            public void onClick(View v) {
                if (v.getId() == AppConfig.resourceId(context, "button_updata", "id")) {
                    Downloadwebview(app_url);
                    coerce.dismiss();
                } else if (v.getId() == AppConfig.resourceId(context, "next_button_updata", "id")) {
                    coerce.dismiss();
                }
            }
        });
        coerce.setCancelable(false);
        coerce.show();
    }

}
