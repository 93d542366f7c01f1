package com.oblelio.fusionsdk.entity;

/**
 * 渠道SDK用户信息（queryUserInfo的结果）
 */
public class SDKUserInfo {
}
