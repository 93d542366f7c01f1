// Stand-in for the phone-number sign-in SDK's result listener (com.mobile.auth.gatewayauth): results are
// JSON strings with "code", "msg" and, for a token, "token".
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
