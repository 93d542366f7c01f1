// Stand-in for the SMS verification service (sms.host): issues the tokens a host hands to the SMS module
// through its TokenUpdater, checks the tokens it issued and the request signature (HmacSHA1 with the
// access key secret), records the code it would text for phone + scene, and takes the usage (monitor)
// upload. Answers {code, msg}: 600000 sent; 600011 unknown token, 600012 expired, 600013 bizToken or
// 600014 accessKeyId not the issued one, 600015 bad signature. Not the real service.
package stubs.smsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SmsServer {

    /** Tokens as issued: what a host's own backend would get for its app. */
    public static class Issued {
        public final String bizToken = uid(), stsToken = uid(), accessKeyId = uid(), accessKeySecret = uid();
        public final long expiresAt;

        Issued(long ttlMs) {
            expiresAt = System.currentTimeMillis() + ttlMs;
        }
    }

    private static SmsServer instance;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Issued> issued = new ConcurrentHashMap<>();   // by stsToken
    private final Map<String, String> codes = new ConcurrentHashMap<>();    // phone|scene -> code
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private volatile long delayMs;

    private SmsServer() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/sendVerifyCode", this::send);
        http.createContext("/monitor", ex -> {
            uploads.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(ex, "{}");
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "smsserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.setProperty("sms.host", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    /** Starts the server once and points sms.host at it. */
    public static synchronized SmsServer start() {
        if (instance == null) {
            try {
                instance = new SmsServer();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    // ---- test controls ----

    public static Issued issueTokens(long ttlMs) {
        Issued t = new Issued(ttlMs);
        instance.issued.put(t.stsToken, t);
        return t;
    }

    /** The code texted last for phone and scene, or null. */
    public static String sentCode(String phone, String scene) {
        return instance.codes.get(phone + "|" + scene);
    }

    public static List<String> uploads() {
        return instance.uploads;
    }

    /** Makes each send answer this much later. */
    public static void setDelay(long ms) {
        instance.delayMs = ms;
    }

    // ---- service ----

    private void send(HttpExchange ex) throws java.io.IOException {
        TreeMap<String, String> p = new TreeMap<>();
        for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException ignored) {
        }
        String signature = p.remove("signature");
        Issued t = issued.get(String.valueOf(p.get("stsToken")));
        String code, msg;
        if (t == null) {
            code = "600011"; msg = "token无效";
        } else if (t.expiresAt < System.currentTimeMillis()) {
            code = "600012"; msg = "token已过期";
        } else if (!t.bizToken.equals(p.get("bizToken"))) {
            code = "600013"; msg = "bizToken不匹配";
        } else if (!t.accessKeyId.equals(p.get("accessKeyId"))) {
            code = "600014"; msg = "AccessKeyId不匹配";
        } else if (!sign(p, t.accessKeySecret).equals(signature)) {
            code = "600015"; msg = "签名错误";
        } else {
            String sms = String.valueOf(100000 + random.nextInt(900000));
            codes.put(p.get("phoneNumber") + "|" + p.get("sceneCode"), sms);
            code = "600000"; msg = "OK";
        }
        reply(ex, new JSONObject(Map.of("code", code, "msg", msg)).toString());
    }

    private static String sign(TreeMap<String, String> p, String secret) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, String body) throws java.io.IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static String uid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
