package com.example.cxwrysdk.utils;

import java.security.MessageDigest;

/**
 * MD5 used to sign the SDK server requests.
 */
public class SecurityUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of str.
     */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps negative bytes positive, and %02x pads to two digits. The result
                // is always 32 characters, or "" on failure.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
