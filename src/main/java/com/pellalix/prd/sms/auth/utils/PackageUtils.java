/*
 * Encrypts text with Triple DES in ECB mode and returns the result as Base64 without line breaks.
 */
package com.pellalix.prd.sms.auth.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PackageUtils {

    /**
     * 3DES(ECB/PKCS5Padding)加密后Base64；key的UTF-8字节补零（或截断）到24字节
     */
    public static String encryptBy3DesAndBase64(String content, String key) {
        try {
            // A 5-byte key gets 19 zero bytes appended, and a 30-byte key keeps only its first 24
            // bytes.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure comes out unchecked, wrapping the original cause.
            throw new IllegalStateException(e);
        }
    }
}
