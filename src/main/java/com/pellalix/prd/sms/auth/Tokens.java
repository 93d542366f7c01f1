/*
 * Credential bundle whose four strings and expiry are set only by the five-argument constructor;
 * fromCache is the only field that can change afterwards.
 */
package com.pellalix.prd.sms.auth;

/**
 * 发送验证码所需的凭证
 */
public class Tokens {
    private String bizToken;
    private String stsToken;
    private String accessKeyId;
    private String accessKeySecret;
    /**
     * Stored as given; nothing here compares it with the clock.
     */
    private long expiredTimeMills;
    private boolean fromCache;

    /**
     * Leaves every string null, the expiry 0 and fromCache false.
     */
    public Tokens() {
    }

    public Tokens(String bizToken, String stsToken, String accessKeyId, String accessKeySecret, long expiredTimeMills) {
        this.bizToken = bizToken;
        this.stsToken = stsToken;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.expiredTimeMills = expiredTimeMills;
    }

    public String getBizToken() {
        return bizToken;
    }

    public String getStsToken() {
        return stsToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public long getExpiredTimeMills() {
        return expiredTimeMills;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
