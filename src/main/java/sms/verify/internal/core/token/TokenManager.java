/*
 * Supplies tokens in three tiers: the in-memory field, then the SharedPreferences copy, then the
 * host's TokenUpdater, whose result is saved back. Each save reloads the stored JSON and
 * dispatches it through the process-wide CacheManager to every registered handler, so the tokens
 * field of each TokenManager follows the latest save. getTokens can block for up to ten seconds
 * while no updater is set, and wakes when setTokenUpdater calls notifyAll.
 */
package sms.verify.internal.core.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pellalix.prd.sms.auth.TokenUpdater;
import com.pellalix.prd.sms.auth.Tokens;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token管理：缓存中的token有效时直接使用，否则向接入方的TokenUpdater获取并写入缓存。
 * 缓存存于SharedPreferences，比单个SmsAuthHelper活得久；缓存变化经cacheManager通知每个TokenManager。
 */
public class TokenManager {
    /** 还没有TokenUpdater时最多等它这么久（接入方在sendSMS之后才设置） */
    private static final long UPDATER_WAIT_MS = 10000;

    public volatile Tokens tokens = new Tokens();
    public final CacheManager cacheManager = CacheManager.INSTANCE;
    /**
     * Runs on whichever thread called save. A null dispatch, after the stored entry is removed or
     * can't be read, resets tokens to a new empty Tokens rather than null.
     */
    public final CacheHandler cacheHandler = cached -> tokens = cached == null ? new Tokens() : cached;
    public final TokenCache tokenCache;
    private TokenUpdater tokenUpdater;

    public TokenManager(Context context, String sceneCode, String workerId) {
        tokenCache = new TokenCache(context);
        cacheManager.registerCacheHandler(cacheHandler);
    }

    public synchronized void setTokenUpdater(TokenUpdater updater) {
        tokenUpdater = updater;
        notifyAll();
    }

    /**
     * 在SmsAuthHelper的工作线程上调用；取不到时返回null
     */
    public Tokens getTokens() {
        Tokens current = tokens;
        if (isValid(current)) return current;
        current = tokenCache.load();
        if (isValid(current)) {
            tokens = current;
            return current;
        }
        TokenUpdater updater = awaitUpdater();
        if (updater == null) return null;
        Tokens fresh = updater.getToken();
        // The fresh object is not checked with isValid. Saving it also replaces tokens, through
        // the dispatch, with the reloaded copy marked as coming from the cache.
        if (fresh != null) tokenCache.save(fresh);
        return fresh;
    }

    private synchronized TokenUpdater awaitUpdater() {
        long end = System.currentTimeMillis() + UPDATER_WAIT_MS;
        try {
            // left is recomputed from the fixed deadline on each pass, so spurious wakeups never
            // stretch the total wait past ten seconds. wait releases the monitor, which lets
            // setTokenUpdater run.
            for (long left = UPDATER_WAIT_MS; tokenUpdater == null && left > 0; left = end - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early with the interrupt flag restored, and the current
            // updater, possibly null, is returned.
            Thread.currentThread().interrupt();
        }
        return tokenUpdater;
    }

    private static boolean isValid(Tokens t) {
        // Valid means all four strings are non-empty and the expiry is strictly after now. A
        // loaded entry without expiredTimeMills reads as 0 and fails.
        return t != null && !TextUtils.isEmpty(t.getStsToken()) && !TextUtils.isEmpty(t.getBizToken())
                && !TextUtils.isEmpty(t.getAccessKeyId()) && !TextUtils.isEmpty(t.getAccessKeySecret())
                && t.getExpiredTimeMills() > System.currentTimeMillis();
    }

    public interface CacheHandler {
        void onCacheChanged(Tokens cached);
    }

    /** 缓存变化时通知已注册的TokenManager */
    public static class CacheManager {
        static final CacheManager INSTANCE = new CacheManager();
        /**
         * Copy-on-write lets dispatch iterate while handlers register or unregister. A handler
         * added twice is called twice.
         */
        private final List<CacheHandler> handlers = new CopyOnWriteArrayList<>();

        void registerCacheHandler(CacheHandler handler) {
            handlers.add(handler);
        }

        public void unRegisterCacheHandler(CacheHandler handler) {
            handlers.remove(handler);
        }

        void dispatch(Tokens cached) {
            for (CacheHandler handler : handlers) handler.onCacheChanged(cached);
        }
    }

    /** token的持久缓存，读出的token标记为来自缓存 */
    public class TokenCache {
        private final SharedPreferences sp;

        TokenCache(Context context) {
            sp = context.getSharedPreferences("sms_verify_token", Context.MODE_PRIVATE);
        }

        public void save(Tokens t) {
            if (t == null) {
                sp.edit().remove("tokens").commit();
            } else {
                try {
                    sp.edit().putString("tokens", new JSONObject().put("bizToken", t.getBizToken())
                            .put("stsToken", t.getStsToken()).put("accessKeyId", t.getAccessKeyId())
                            .put("accessKeySecret", t.getAccessKeySecret())
                            .put("expiredTimeMills", t.getExpiredTimeMills()).toString()).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when serialising failed, and then dispatches whatever is still stored.
            // commit has already written synchronously, so load reads the new value.
            cacheManager.dispatch(load());
        }

        Tokens load() {
            String json = sp.getString("tokens", null);
            if (json == null) return null;
            try {
                JSONObject o = new JSONObject(json);
                // optString and optLong give empty strings and 0 for missing keys, so a partial
                // entry still loads but fails isValid. Malformed JSON gives null.
                Tokens t = new Tokens(o.optString("bizToken"), o.optString("stsToken"), o.optString("accessKeyId"),
                        o.optString("accessKeySecret"), o.optLong("expiredTimeMills"));
                t.setFromCache(true);
                return t;
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
