// Stand-in for the fusion server (a sign-in service outside this code) that JyApiManager talks to:
// login check of the channel account (its token must be one the SDK server stand-in issued to that uid),
// pay notifies, ext info and the sdk check, as plain JSON posts.
// Request: JSON with app_id, sdk_name and the call's fields; reply {"code":0,"msg":"ok","data":{...}}.
package stubs.fusionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import stubs.sdkserver.SdkServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FusionServer {
    private static FusionServer instance;

    private final HttpServer server;
    private final Map<String, String> fsUids = new HashMap<>();
    private final List<JSONObject> payNotifies = new ArrayList<>();
    private final Map<Integer, JSONObject> extInfos = new HashMap<>();
    private final Set<String> disabledSdks = new HashSet<>();

    public static synchronized FusionServer start() {
        if (instance == null) {
            try {
                instance = new FusionServer();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("fusion.host", "http://127.0.0.1:" + instance.server.getAddress().getPort());
        }
        return instance;
    }

    private FusionServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Pay notifies received so far (request bodies). */
    public synchronized List<JSONObject> payNotifies() {
        return new ArrayList<>(payNotifies);
    }

    /** Ext info the server answers for an app. */
    public synchronized void setExtInfo(int appId, JSONObject ext) {
        extInfos.put(appId, ext);
    }

    /** The sdk check refuses this sdk from now on (enabled = false) or passes it again. */
    public synchronized void setSdkEnabled(String sdkName, boolean enabled) {
        if (enabled) {
            disabledSdks.remove(sdkName);
        } else {
            disabledSdks.add(sdkName);
        }
    }

    private void handle(HttpExchange ex) {
        JSONObject reply = new JSONObject();
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            JSONObject req = new JSONObject(buf.toString("UTF-8"));
            JSONObject data = new JSONObject();
            int code = 0;
            String msg = "ok";
            synchronized (this) {
                switch (ex.getRequestURI().getPath()) {
                    case "/login/check": {
                        JSONObject ext = req.optJSONObject("ext");
                        String uid = ext == null ? "" : ext.optString("uid");
                        String token = ext == null ? "" : ext.optString("token");
                        if (uid.isEmpty() || token.isEmpty() || "null".equals(token)) {
                            code = 1001;
                            msg = "channel uid or token missing";
                            break;
                        }
                        if (!SdkServer.checkGameToken(uid, token)) {
                            code = 1002;
                            msg = "channel token not issued for this uid";
                            break;
                        }
                        String key = req.optInt("app_id") + "/" + uid;
                        if (!fsUids.containsKey(key)) {
                            fsUids.put(key, "fs" + req.optInt("app_id") + "_" + (fsUids.size() + 1));
                        }
                        data.put("fs_uid", fsUids.get(key));
                        data.put("account", uid);
                        data.put("token", UUID.randomUUID().toString());
                        break;
                    }
                    case "/pay/notify":
                        payNotifies.add(req);
                        break;
                    case "/ext/info": {
                        JSONObject ext = extInfos.get(req.optInt("app_id"));
                        data = ext == null ? data : ext;
                        break;
                    }
                    case "/sdk/check":
                        data.put("sdk_name", req.optString("sdk_name"));
                        data.put("pass", !req.optString("sdk_name").isEmpty() && !disabledSdks.contains(req.optString("sdk_name")));
                        break;
                    default:
                        code = 404;
                        msg = "unknown path";
                }
            }
            reply.put("code", code).put("msg", msg).put("data", data);
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }
}
