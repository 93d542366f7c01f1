/*
 * Logs under one tag and queues monitor records for batch upload. Each instance registers its own
 * Worker under a random UUID id, so instances never share an upload thread, and release quits that
 * thread.
 */
package sms.verify.internal.core.token.report;

import android.content.Context;
import android.util.Log;

import com.pellalix.prd.sms.auth.SmsManager;
import com.pellalix.tools.core.ExecutorManager;
import com.pellalix.tools.core.Worker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sms.verify.internal.core.token.TokenManager;

/**
 * 日志，以及把使用记录（埋点）上传到短信服务
 */
public class ReportManager {
    private static final String TAG = "SmsAuthHelper";
    private final String uploadWorkerId = UUID.randomUUID().toString();
    public final Worker uploadWorker;
    public final MonitorUploader monitorUploader = new MonitorUploader();

    public ReportManager(Context context, TokenManager tokenManager) {
        ExecutorManager.getInstance().registerWorker(uploadWorkerId);
        uploadWorker = ExecutorManager.getInstance().getWorker(uploadWorkerId);
    }

    public void logInfo(String... parts) {
        // The parts are joined with no separator: parts "a" and "b" log as "ab".
        Log.i(TAG, String.join("", parts));
    }

    public void logError(String... parts) {
        Log.e(TAG, String.join("", parts));
    }

    public void release() {
        ExecutorManager.getInstance().quitWorker(uploadWorkerId);
    }

    /** 记录先排队，uploadManual时一并上传；上传失败的留到下次 */
    public static class MonitorUploader {
        private final List<JSONObject> pending = new ArrayList<>();

        public synchronized void monitor(String record, int level) {
            try {
                pending.add(new JSONObject().put("level", level).put("data", record));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public synchronized void uploadManual() {
            // Both methods lock the uploader, so a record added during an upload waits, and the
            // clear that follows does not wipe it.
            if (pending.isEmpty()) return;
            try {
                SmsManager.post(SmsManager.host() + "/monitor", new JSONArray(pending).toString());
                // The queue is cleared only after post returns without throwing. On a failure the
                // whole batch stays queued and is sent with later records at the next call.
                pending.clear();
            } catch (Exception e) {
                Log.e(TAG, "monitor upload failed: " + e);
            }
        }
    }
}
