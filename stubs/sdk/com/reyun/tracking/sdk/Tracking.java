// Stand-in for the ReYun ad-tracking SDK (com.reyun.tracking.sdk.Tracking): the tracking service can't be
// had here, so each call logs what it is given. Only the members ReYunUtil calls.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";

    public static void initWithKeyAndChannelId(Context context, InitParameters params) {
        Log.i(TAG, "init appKey=" + params.appKey + " channelId=" + params.channelId + " context=" + context);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "login " + accountId);
    }
}
