/*
 * Sends an SMS verification code and reports the outcome. The constructor registers a worker under
 * a random id and builds the token, report and SMS managers. sendVerifyCode checks the number, the
 * network and the tokens, calls the SMS manager on that worker, and races this work against a
 * Timer. Every outcome, timeout included, goes through processSendVerifyResult, which clears the
 * token cache for some codes, posts a JSON usage record to the report upload worker and hands the
 * Ret to the callback through a main-thread runnable. destroy undoes the constructor's
 * registrations.
 */
package com.pellalix.prd.sms.auth;

import sms.verify.internal.core.token.TokenManager;
import sms.verify.internal.core.token.report.DeviceInfo2;
import sms.verify.internal.core.token.report.ReportManager;
import app.util.TimeUtils2;

import android.content.Context;
import android.text.TextUtils;

import com.pellalix.prd.sms.auth.utils.PackageUtils;
import com.pellalix.tools.core.ExecutorManager;
import com.pellalix.tools.core.Timer;
import com.pellalix.tools.core.Worker;
import com.pellalix.tools.core.annotations.NetUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK核心控制类
 */

public class SmsAuthHelper {

    /**
     * Holds the application context, not the context passed to the constructor.
     */
    public Context mContext;
    public TokenManager mTokenManager;
    public ReportManager mReportManager;
    public SmsManager mSmsManager;
    /**
     * A random id unique to this instance that names the worker registered in the constructor,
     * looked up in sendVerifyCode and quit in destroy.
     */
    public String mCoreWorkerId = UUID.randomUUID().toString();
    public String mSceneCode;

    /**
     * Called by the Timer. It reports code 600010 with whatever the worker has put in tokens[0] so
     * far, which is null if the tokens were never fetched.
     */
    private void handleTimeout(final long timeout, final int countryCode, final String phoneNumber,
                               final long startTime, final Tokens[] tokens, final String requestId,
                               final SmsCallback smsCallback) {
        Ret result = new Ret("600010", "请求超时", requestId);
        processSendVerifyResult(timeout, countryCode, phoneNumber, startTime, tokens[0], result, smsCallback, requestId);
    }

    /**
     * The shared exit for every send outcome: optional cache clearing, then a report on the upload
     * worker, then the callback. A tokens value of null marks outcomes where no usable tokens were
     * used.
     */
    private void processSendVerifyResult(final long timeout, final int countryCode, final String phoneNumber,
                                         final long startTime, final Tokens tokens, final Ret result,
                                         final SmsCallback smsCallback, final String requestId) {
        // 这些返回码需要清掉token缓存
        switch (result.getCode()) {
            case "600011":
            case "600012":
            case "600013":
            case "600014":
            case "600015":
                clearToken();
                break;
            default:
                break;
        }
        // Taken on the calling thread before posting, so wholeMs leaves out the upload worker's
        // queue delay; with startTime 1000 and endTime 1350, wholeMs is 350.
        final long endTime = System.currentTimeMillis();
        mReportManager.uploadWorker.post(new Runnable() {
            public void run() {
                String buriedData = buried(timeout, countryCode, phoneNumber, startTime, tokens, result, endTime, requestId);
                // buriedData is null when building the record threw a JSONException.
                mReportManager.monitorUploader.monitor(buriedData, 1);
                mReportManager.monitorUploader.uploadManual();
            }

            // Builds the record in four parts: c for device info, fixed action and platform
            // fields, u for timing and result, and s for the phone and token fields.
            private String buried(long timeout, int countryCode, String phoneNumber, long startTime, Tokens tokens, Ret result, long endTime, String requestId) {
                JSONObject record;
                try {
                    record = new JSONObject();
                    record.put("c", new JSONObject(DeviceInfo2.getDeviceInfo(mContext)));
                    record.put("action", "sdk.send.verifycode");
                    record.put("osType", "Android");
                    record.put("apiLevel", "1.0");
                    JSONObject usage = new JSONObject();
                    JSONObject apiParams = new JSONObject();
                    apiParams.put("timeout", timeout);
                    // Reported as false when no tokens were used.
                    usage.put("isTokenCached", tokens == null ? false : tokens.isFromCache());
                    // Only code 600000 counts as a success.
                    boolean isSuccess = "600000".equals(result.getCode());
                    usage.put("isSuccess", isSuccess);
                    usage.put("startTime", TimeUtils2.formatTime(startTime));
                    usage.put("endTime", TimeUtils2.formatTime(endTime));
                    usage.put("wholeMs", endTime - startTime);
                    usage.put("failRet", result.getMsg());
                    usage.put("requestId", requestId);
                    usage.put("retCode", result.getCode());
                    usage.put("apiParams", apiParams);
                    record.put("u", usage);
                    JSONObject s = new JSONObject();
                    // Empty strings keep the s object's key set the same whether tokens exist or
                    // not.
                    if (tokens == null) {
                        s.put("bizToken", "");
                        s.put("expiredTime", "");
                        s.put("stsToken", "");
                        s.put("accessKeyId", "");
                        s.put("accessKeySecret", "");
                    } else {
                        s.put("bizToken", tokens.getBizToken());
                        s.put("expiredTime", TimeUtils2.formatTime(tokens.getExpiredTimeMills()));
                        s.put("stsToken", tokens.getStsToken());
                        s.put("accessKeyId", tokens.getAccessKeyId());
                        s.put("accessKeySecret", ""); // 密钥只用于签名，不随埋点上传
                    }
                    s.put("phoneNumber", phoneNumber);
                    s.put("countryCode", countryCode);
                    // In the record, the phone number and token fields appear only inside this
                    // encrypted Base64 string.
                    record.put("s", PackageUtils.encryptBy3DesAndBase64(s.toString(), "sms_verify"));
                    return record.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
        // safeRun and onException are empty, so the callback is delivered only from onFinal, after
        // super.onFinal.
        ExecutorManager.getInstance().postMain(new ExecutorManager.SafeRunnable() {
            @Override
            public void safeRun() {

            }

            @Override
            public void onException(Throwable throwable) {

            }

            @Override
            public void onFinal() {
                super.onFinal();
                // A null callback is allowed; the result is then only reported.
                if (smsCallback != null) {
                    smsCallback.onResult(result);
                }
            }
        });
    }

    /**
     * 清理TokenManager缓存
     */
    public void clearToken() {
        // Clears both the saved cache and the in-memory copy by replacing it with an empty Tokens,
        // so the stale tokens are no longer held by the manager.
        mTokenManager.tokenCache.save(null);
        mTokenManager.tokens = new Tokens();
    }

    /**
     * SDK主控类销毁相关的资源
     */
    public void destroy() {
        // Undoes the constructor's registrations: the cache handler, the report manager's
        // resources and the core worker.
        mReportManager.logInfo("call destroy");
        mTokenManager.cacheManager.unRegisterCacheHandler(mTokenManager.cacheHandler);
        mReportManager.release();
        ExecutorManager.getInstance().quitWorker(mCoreWorkerId);
    }

    /**
     * 初始化SDK调度者
     */
    public SmsAuthHelper(Context context, String sceneCode) {
        // The scene code is checked before the worker is registered, so an empty code throws
        // without leaving a worker behind. ReportManager gets the original context, while
        // TokenManager gets the application context and the worker id.
        mContext = context.getApplicationContext();
        if (TextUtils.isEmpty(sceneCode)) {
            throw new IllegalArgumentException("SceneCode can not be null!");
        }
        mSceneCode = sceneCode;
        ExecutorManager.getInstance().registerWorker(mCoreWorkerId);
        mTokenManager = new TokenManager(mContext, sceneCode,mCoreWorkerId);
        mReportManager = new ReportManager(context, mTokenManager);
        mSmsManager = new SmsManager();
    }

    /**
     * 发送短信验证码方法
     */
    public void sendVerifyCode(final int countryCode, final String phoneNumber,
                               final SmsCallback callback, long timeout) {
        // startTime and requestId are fixed before any work, so the timeout path and the worker
        // path report the same values.
        mReportManager.logInfo("call sendVerifyCode::", String.valueOf(countryCode), "::", phoneNumber, "::", String.valueOf(timeout));

        final long startTime = System.currentTimeMillis();
        final String requestId = UUID.randomUUID().toString();

        Worker worker = ExecutorManager.getInstance().getWorker(mCoreWorkerId);
        // A one-slot array lets the worker lambda publish the fetched tokens to the timer lambda,
        // which reads them on timeout.
        final Tokens[] tokens = new Tokens[1];
        final Timer timer = new Timer(timeout, () -> {
            handleTimeout(timeout, countryCode, phoneNumber,
                    startTime, tokens, requestId, callback);
        });
        timer.start();
        // Without a worker the request fails right away with 600004, and that result is reported
        // only if notTimeoutAndStop returns true.
        if (worker != null) {
            worker.post(() -> {
                Ret result;
                // The checks run in order: a non-numeric number gives 600002, no connectivity
                // gives 600001, and otherwise the tokens are fetched. Each result is reported only
                // when notTimeoutAndStop returns true; otherwise the lambda returns and the
                // timeout path reports instead.
                if (!TimeUtils2.isNumeric(phoneNumber)) {
                    if (!timer.notTimeoutAndStop()) return;
                    result = new Ret("600002", "手机号非法", requestId);
                } else if (!NetUtils.hasConnectivity(mContext)) {
                    if (!timer.notTimeoutAndStop()) return;
                    result = new Ret("600001", "网络不可用", requestId);
                } else {
                    tokens[0] = mTokenManager.getTokens();
                    // A null Tokens or an empty value in any of the four fields fails with 600003
                    // and is reported with null tokens, so the report marks it as not cached.
                    if (tokens[0] == null || TextUtils.isEmpty(tokens[0].getStsToken()) || TextUtils.isEmpty(tokens[0].getAccessKeySecret())
                            || TextUtils.isEmpty(tokens[0].getAccessKeyId()) || TextUtils.isEmpty(tokens[0].getBizToken())) {
                        if (timer.notTimeoutAndStop()) {
                            result = new Ret("600003", "Token获取失败", requestId);
                            processSendVerifyResult(timeout, countryCode, phoneNumber,
                                    startTime, null, result, callback, requestId);
                        }
                        // This returns in both cases so the send below never runs with incomplete
                        // tokens.
                        return;
                    }
                    // The SMS manager's Ret, success or failure, is passed on as it is and
                    // reported with the fetched tokens.
                    result = mSmsManager.sendVerifyCode(countryCode, phoneNumber, tokens[0].getStsToken(),
                            tokens[0].getBizToken(), tokens[0].getAccessKeyId(), tokens[0].getAccessKeySecret(), mSceneCode, requestId);
                    if (!timer.notTimeoutAndStop()) return;
                    processSendVerifyResult(timeout, countryCode, phoneNumber,
                            startTime, tokens[0], result, callback, requestId);
                    return;
                }
                // Reached only by the 600002 and 600001 branches, which never fetched tokens.
                processSendVerifyResult(timeout, countryCode, phoneNumber,
                        startTime, null, result, callback, requestId);
            });
        } else {
            if (timer.notTimeoutAndStop()) {
                mReportManager.logError("sendVerifyCode:exception thread state");
                Ret result = new Ret("600004", "接口状态异常", requestId);
                processSendVerifyResult(timeout, countryCode, phoneNumber,
                        startTime, null, result, callback, requestId);
            }
        }
    }

    /**
     * 设置token的接口
     */
    public void setTokenUpdater(TokenUpdater updater) {
        // Logs the updater, then passes it on to the token manager.
        mReportManager.logInfo("call setTokenUpdater::", String.valueOf(updater));
        mTokenManager.setTokenUpdater(updater);
    }


}
