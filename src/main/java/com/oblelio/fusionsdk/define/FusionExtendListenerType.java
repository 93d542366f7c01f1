/*
 * Maps an extension callback type number to its string key: 2 gives fs_ext_info, and any other
 * value gives an empty string.
 */
package com.oblelio.fusionsdk.define;

/**
 * 扩展回调类型
 */
public class FusionExtendListenerType {

    public static String getDesc(int type) {
        switch (type) {
            case 2:
                return "fs_ext_info";
            default:
                return "";
        }
    }
}
