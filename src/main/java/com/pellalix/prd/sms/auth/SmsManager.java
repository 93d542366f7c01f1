/*
 * Sends one verify-code request synchronously. sendVerifyCode puts the phone, scene, request id,
 * tokens, key id and a millisecond timestamp into a TreeMap and signs their joined form with
 * HMAC-SHA1 using the secret. It then adds the signature and posts the joined form to
 * host()/sendVerifyCode. Every failure along the way is caught and returned as a Ret: a null
 * parameter, a network or JSON error, and NetworkOnMainThreadException when it is called on the
 * main thread.
 */
package com.pellalix.prd.sms.auth;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 向短信服务请求发送验证码，请求以accessKeySecret签名
 */
public class SmsManager {

    /** 短信服务地址（系统属性 sms.host） */
    public static String host() {
        return System.getProperty("sms.host", "http://sms.sdkhost.example");
    }

    public Ret sendVerifyCode(int countryCode, String phoneNumber, String stsToken, String bizToken,
                              String accessKeyId, String accessKeySecret, String sceneCode, String requestId) {
        // A TreeMap keeps its keys sorted, so join produces the same order for signing and for
        // sending.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("countryCode", String.valueOf(countryCode));
        params.put("phoneNumber", phoneNumber);
        params.put("sceneCode", sceneCode);
        params.put("requestId", requestId);
        params.put("stsToken", stsToken);
        params.put("bizToken", bizToken);
        params.put("accessKeyId", accessKeyId);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        try {
            String query = join(params);
            // The signature covers the string built before it is added; in the sent form it sorts
            // between sceneCode and stsToken, for example ...&sceneCode=s&signature=X&stsToken=...
            params.put("signature", sign(query, accessKeySecret));
            JSONObject reply = new JSONObject(post(host() + "/sendVerifyCode", join(params)));
            // getString throws when code is missing, which lands in the catch below like any other
            // failure.
            return new Ret(reply.getString("code"), reply.optString("msg"), requestId);
        } catch (Exception e) {
            // Failures return this fixed code with the exception message appended; a null message
            // shows as "null".
            return new Ret("600001", "网络请求失败:" + e.getMessage(), requestId);
        }
    }

    /** 按key排序的 k=v&k=v（值做URL编码），签名与提交用同一串 */
    static String join(TreeMap<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // Only values are URL-encoded and keys are written raw; a null value throws here.
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    static String sign(String content, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** POST一段表单或JSON，返回应答正文 */
    public static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // For HTTP 400 and above, getInputStream throws, so error replies surface as
            // exceptions instead of bodies.
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
