/*
 * Immutable fusion user that JyApiManager.callLoginAccount builds from the server's fs_uid,
 * account and token fields.
 */
package com.oblelio.fusionsdk.entity;

/**
 * 融合服务器校验登录后返回的融合用户
 */
public class LoginUserInfo {
    public final String fsUid;
    public final String accountName;
    public final String token;

    public LoginUserInfo(String fsUid, String accountName, String token) {
        this.fsUid = fsUid;
        this.accountName = accountName;
        this.token = token;
    }

    @Override
    public String toString() {
        // token is left out of the string form, so logging this object does not print it.
        return "LoginUserInfo{fsUid=" + fsUid + ", accountName=" + accountName + "}";
    }
}
