// Stand-in for the TapDB game analytics SDK (com.tds.tapdb.sdk.TapDB): the analytics service can't be
// had here, so each call logs what it is given. Only the members TapDBUtils calls.
package com.tds.tapdb.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class TapDB {
    private static final String TAG = "TapDB";

    public static void init(Context context, String appId, String channel, String gameVersion) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channel + " version=" + gameVersion);
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        Log.i(TAG, "trackEvent " + eventName + " " + properties);
    }

    public static void setUser(String userId) {
        Log.i(TAG, "setUser " + userId);
    }

    public static void clearUser() {
        Log.i(TAG, "clearUser");
    }

    public static void setName(String name) {
        Log.i(TAG, "setName " + name);
    }

    public static void setLevel(int level) {
        Log.i(TAG, "setLevel " + level);
    }

    public static void setServer(String server) {
        Log.i(TAG, "setServer " + server);
    }
}
