package com.oblelio.fusionsdk.constant;

/**
 * callFunction 支持的扩展功能名
 */
public enum JyESupportFunctionName {
}
