/*
 * Sends each fusion server request as a JSON POST on its own new thread and delivers the reply on
 * the main thread through a JyRequestCallback. baseBody starts every body with app_id and the sdk
 * name, and each public method adds its fields and interprets the reply. Login checks update
 * FsLocalSaveHelper and notify either the caller or the game's FsListener. Pay notifications are
 * only logged, SDK checks reduce the reply to a pass flag, and ext info passes the raw reply on.
 * Transport errors become a code -1 reply, so the callback also runs on failure.
 */
package com.oblelio.fusionsdk.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.LoginUserInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.helper.FusionConfigHelper;
import com.oblelio.fusionsdk.inf.ApiCheckSdkCallback;
import com.oblelio.fusionsdk.inf.ApiLoginAccountCallback;
import com.oblelio.fusionsdk.inf.JyRequestCallback;
import com.oblelio.fusionsdk.listener.FsListener;
import com.oblelio.fusionsdk.util.JyLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 融合服务器接口。请求为JSON POST（app_id、sdk_name及各接口的字段），
 * 应答为 {"code":0,"msg":"...","data":{...}}，code 为0表示成功。
 * 服务器地址取系统属性 fusion.host。
 */
public class JyApiManager {
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_PAY_NOTIFY = 2;
    private static final int REQUEST_CHECK_SDK = 3;
    private static final int REQUEST_EXT_INFO = 4;

    private static JyApiManager instance;
    /**
     * Bound to the main Looper, so every reply callback runs on the UI thread whichever worker
     * thread finished the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized JyApiManager getInstance() {
        if (instance == null) {
            instance = new JyApiManager();
        }
        return instance;
    }

    private static String host() {
        // The fusion.host system property overrides the built-in default; it is read again for
        // each request, so a change applies to later calls.
        return System.getProperty("fusion.host", "http://fusion.sdkhost.example");
    }

    /**
     * 融合登录校验：成功时记下账号并回调融合用户，失败时通知游戏onLoginFailed（errType 1），账号为空
     */
    public void callLoginAccount(Activity activity, String sdkName, final String loginPlatform, ApiLoginAccount loginAccount, final ApiLoginAccountCallback callback) {
        // Clearing the account first makes getLoginAccount return null while the check is in
        // flight, and it stays null if the check fails.
        FsLocalSaveHelper.getInstance().setLoginPlatform(loginPlatform);
        FsLocalSaveHelper.getInstance().setLoginAccount(null);
        JSONObject body = baseBody(sdkName);
        put(body, "platform", loginPlatform);
        put(body, "account", loginAccount.accountName);
        // A null ext map is sent as an empty JSON object rather than left out.
        put(body, "ext", loginAccount.ext == null ? new JSONObject() : new JSONObject(loginAccount.ext));
        post(REQUEST_LOGIN, "/login/check", body, new JyRequestCallback() {
            @Override
            public boolean onRequestCallback(int requestId, boolean isSuccess, String desc) {
                JSONObject ret = parse(desc);
                if (isSuccess) {
                    JSONObject data = ret.optJSONObject("data");
                    // The stored account is the one the server returns in data.account, not the
                    // channel accountName that was sent.
                    LoginUserInfo user = new LoginUserInfo(data.optString("fs_uid"), data.optString("account"), data.optString("token"));
                    FsLocalSaveHelper.getInstance().setLoginAccount(user.accountName);
                    callback.onLoginAccountCallback(user);
                } else {
                    FsListener listener = FsLocalSaveHelper.getInstance().getFsListener();
                    if (listener != null) {
                        // errType 1 marks the fusion server as the failing side; a reply without
                        // code, such as an empty error body, reports -1.
                        listener.onLoginFailed(loginPlatform, 1, ret.optInt("code", -1), ret.optString("msg"));
                    }
                }
                return isSuccess;
            }
        });
    }

    public void callPayNotify(Activity activity, String sdkName, FsOrderInfo orderInfo, String extraInfo) {
        JSONObject body = baseBody(sdkName);
        put(body, "fs_bill_no", orderInfo.getFsBillNo());
        put(body, "goods_id", orderInfo.getGoodsId());
        // Money is sent as text built by String.valueOf(double), so 6 becomes "6.0" and 0.1 stays
        // "0.1".
        put(body, "pay_money", String.valueOf(orderInfo.getPayMoney()));
        put(body, "extra_info", extraInfo);
        post(REQUEST_PAY_NOTIFY, "/pay/notify", body, new JyRequestCallback() {
            @Override
            public boolean onRequestCallback(int requestId, boolean isSuccess, String desc) {
                // The reply is only logged; no listener hears about a failed notification.
                JyLog.i("callPayNotify result: " + desc);
                return isSuccess;
            }
        });
    }

    public void callCheckSdk(Activity activity, Map<String, String> dataMap, final ApiCheckSdkCallback callback) {
        // The sdk name comes from the config here, not from a caller argument as in the login and
        // pay calls.
        JSONObject body = baseBody(FusionConfigHelper.getInstance().getSdkName());
        put(body, "data", dataMap == null ? new JSONObject() : new JSONObject(dataMap));
        post(REQUEST_CHECK_SDK, "/sdk/check", body, new JyRequestCallback() {
            @Override
            public boolean onRequestCallback(int requestId, boolean isSuccess, String desc) {
                JSONObject data = parse(desc).optJSONObject("data");
                // The check passes only when the request succeeded and data.pass is true:
                // {"code":0,"data":{"pass":false}} yields false, and so does any reply without a
                // data object.
                callback.onCheckSdkCallback(isSuccess && data != null && data.optBoolean("pass"), desc);
                return isSuccess;
            }
        });
    }

    public void callFsExtInfoRequest(Activity activity, JyRequestCallback callback) {
        // The body carries only the base fields, and the caller's callback gets the raw reply
        // unchanged.
        post(REQUEST_EXT_INFO, "/ext/info", baseBody(FusionConfigHelper.getInstance().getSdkName()), callback);
    }

    private JSONObject baseBody(String sdkName) {
        JSONObject body = new JSONObject();
        put(body, "app_id", FusionConfigHelper.getInstance().getFsAppID());
        put(body, "sdk_name", sdkName);
        return body;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            // JSONObject.put removes the key when value is null, so a null account or extra_info
            // is left out of the body. Any JSONException is logged and that key is skipped.
            json.put(key, value);
        } catch (Exception e) {
            JyLog.e("put " + key + " failed: " + e);
        }
    }

    private static JSONObject parse(String text) {
        try {
            // Malformed or empty text yields an empty object, so optInt("code", -1) reports
            // failure instead of throwing.
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * 在后台线程请求，在主线程回调应答（网络错误时为 {"code":-1,"msg":错误}）
     */
    private void post(final int requestId, final String path, final JSONObject body, final JyRequestCallback callback) {
        // A new thread for each request and no queue, so concurrent calls run in parallel and
        // their callbacks arrive in completion order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(host() + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    // Status 400 and above reads the error stream, so a JSON error body is still
                    // parsed; getErrorStream can return null, and the loop guard turns that into
                    // an empty reply.
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    while (in != null && (n = in.read(b)) != -1) {
                        buf.write(b, 0, n);
                    }
                    reply = buf.toString("UTF-8");
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception, including a timeout after 10 seconds, becomes
                    // {"code":-1,"msg":...}, so the normal failure path handles it.
                    JSONObject err = new JSONObject();
                    put(err, "code", -1);
                    put(err, "msg", e.toString());
                    reply = err.toString();
                }
                final String desc = reply;
                // Success depends on the body alone: an HTTP 200 whose body has code 3 fails, and
                // an HTTP 500 whose body has code 0 succeeds.
                final boolean isSuccess = parse(reply).optInt("code", -1) == 0;
                JyLog.i("fusion " + path + " -> " + desc);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequestCallback(requestId, isSuccess, desc);
                    }
                });
            }
        }).start();
    }
}
