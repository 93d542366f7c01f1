// Stand-in for the phone-number sign-in SDK's exception sink (com.mobile.auth.gatewayauth): logs it.
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class ExceptionProcessor {
    public static void processException(Throwable throwable) {
        Log.e("ExceptionProcessor", "exception", throwable);
    }
}
