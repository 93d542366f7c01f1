/*
 * Singleton that loads fusion_config.json from assets into a JSONObject and answers lookups from
 * it. init must run before the plain getters; otherwise they read an empty object and return
 * defaults: an empty string, 0 for fs_app_id, or null for getSdkParam. getPlatformTag calls init
 * itself.
 */
package com.oblelio.fusionsdk.helper;

import android.content.Context;

import com.oblelio.fusionsdk.util.JyLog;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 读取assets中的融合配置 fusion_config.json
 */
public class FusionConfigHelper {
    private static final String CONFIG_FILE = "fusion_config.json";
    private static FusionConfigHelper instance;
    private JSONObject config;

    public static synchronized FusionConfigHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigHelper();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Only a successful parse sets config, so after a missing or malformed file every later
        // init retries the read.
        if (config != null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            config = new JSONObject(sb.toString());
        } catch (Exception e) {
            JyLog.e("read " + CONFIG_FILE + " failed: " + e);
        }
    }

    private JSONObject config() {
        return config == null ? new JSONObject() : config;
    }

    public String getSdkName() {
        return config().optString("sdk_name");
    }

    public int getFsAppID() {
        return config().optInt("fs_app_id");
    }

    public String getSdkParam(String key) {
        JSONObject params = config().optJSONObject("sdk_params");
        // Returns null both when sdk_params is absent and when it lacks the key.
        return params == null ? null : params.optString(key, null);
    }

    public String getPlatformTag(Context context) {
        init(context);
        return config().optString("platform_tag");
    }

    public String getProjectName() {
        return config().optString("project_name");
    }
}
