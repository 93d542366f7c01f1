/*
 * Called on the main thread, and only when the server check in JyApiManager.callLoginAccount
 * succeeds.
 */
package com.oblelio.fusionsdk.inf;

import com.oblelio.fusionsdk.entity.LoginUserInfo;

public interface ApiLoginAccountCallback {
    void onLoginAccountCallback(LoginUserInfo loginUser);
}
