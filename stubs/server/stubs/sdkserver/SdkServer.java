// Stand-in for the channel SDK server (WebApi.HOST): a sign-in and billing service answering every
// WebApi action in process, for tests and the example. Not the real service.
package stubs.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServer {

    /** Platform coins per yuan. */
    public static final int RATE = 10;

    static class Account {
        String uid, uname, pwd, gametoken = "";
        long coins;
        JSONObject realName;
        final List<JSONObject> coupons = new ArrayList<>();
    }

    static class Session {
        String token, uid;
    }

    static class Order {
        String billno, uid, couponId;
        double amount;
        boolean paid;
    }

    private static SdkServer instance;
    private static int port;
    private HttpServer http;
    private final String appId, appKey, host;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();      // by uname
    private final Map<String, Session> sessions = new HashMap<>();      // by sessid
    private final Map<String, String> smsCodes = new HashMap<>();       // phone -> last code
    private final Map<String, String> smsTexts = new HashMap<>();       // phone -> last text
    private final Set<String> usedAccessTokens = new HashSet<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<String> roles = new ArrayList<>();
    private final List<String> adReports = new ArrayList<>();
    private int nextUid = 10001, nextId = 1;
    private int updateMode;
    private String lastBillno;

    private SdkServer() throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/cxw.properties")) {
            p.load(in);
        }
        appId = p.getProperty("app_id");
        appKey = p.getProperty("app_key");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = http.getAddress().getPort();
        host = "http://127.0.0.1:" + port;
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdkserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once and points cxw.sdk.host at it. */
    public static synchronized SdkServer start() {
        if (instance == null) {
            try {
                instance = new SdkServer();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("cxw.sdk.host", instance.host);
        } else if (instance.http == null) {
            try {
                instance.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                instance.http.createContext("/", instance::handle);
                instance.http.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    // ---- test controls ----

    /** Stops listening (connections are refused); start() listens again on the same port. */
    public static synchronized void stop() {
        instance.http.stop(0);
        instance.http = null;
    }

    /** 0 no new version, 1 optional update, 2 forced update, -1 the update check goes unanswered (404). */
    public static synchronized void setUpdate(int mode) {
        instance.updateMode = mode;
    }

    public static synchronized String lastSmsCode(String phone) {
        return instance.smsCodes.get(phone);
    }

    public static synchronized String lastSmsText(String phone) {
        return instance.smsTexts.get(phone);
    }

    public static synchronized String lastBillno() {
        return instance.lastBillno;
    }

    public static synchronized void markPaid(String billno) {
        Order o = instance.orders.get(billno);
        o.paid = true;
        instance.useCoupon(instance.byUid(o.uid), o.couponId);
    }

    public static synchronized void setCoins(String uid, long coins) {
        instance.byUid(uid).coins = coins;
    }

    public static synchronized long coins(String uid) {
        return instance.byUid(uid).coins;
    }

    /** Gives the user a coupon of amount yuan usable on orders of at least threshold yuan. */
    public static synchronized String addCoupon(String uid, String title, int threshold, int amount) {
        String id = String.valueOf(instance.nextId++);
        instance.byUid(uid).coupons.add(new JSONObject(Map.of("id", id, "coupon_id", "c" + id,
                "coupon_title", title, "coupon_name", title, "detail", "" + threshold, "amount", "" + amount)));
        return id;
    }

    /** The account named uname (or null): uid and password, as the server holds them. */
    public static synchronized String[] account(String uname) {
        Account a = instance.accounts.get(uname);
        return a == null ? null : new String[]{a.uid, a.pwd};
    }

    /** Creates an account directly, as one made earlier; returns its uid. */
    public static synchronized String createAccount(String uname, String pwd) {
        return instance.newAccount(uname, pwd).uid;
    }

    /** Whether gametoken is the current login token of uid (the game server's login check). */
    public static synchronized boolean checkGameToken(String uid, String gametoken) {
        Account a = instance.byUid(uid);
        return a != null && !a.gametoken.isEmpty() && a.gametoken.equals(gametoken);
    }

    public static synchronized List<String> roles() {
        return new ArrayList<>(instance.roles);
    }

    public static synchronized List<String> adReports() {
        return new ArrayList<>(instance.adReports);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String body;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/Api/")) {
                Map<String, String> p = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Object reply;
                synchronized (SdkServer.class) {
                    reply = api(path, p);
                }
                if (reply == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                body = reply.toString();
            } else {
                // Pages the SDK opens in a WebView; the pay page tells the SDK it went to pay.
                type = "text/html; charset=utf-8";
                body = "<html><body><p>" + path + "</p>" + (path.equals("/Pay/Page")
                        ? "<script>window.android && android.callback(1);</script>" : "") + "</body></html>";
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("result", false).put("msg", msg);
    }

    private static JSONObject ok(Object data) throws Exception {
        JSONObject o = new JSONObject().put("result", true).put("msg", "success");
        return data == null ? o : o.put("data", data);
    }

    private Object api(String path, Map<String, String> p) throws Exception {
        // sign = md5(values sorted by key, then the app key)
        StringBuilder cat = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) cat.append(e.getValue());
        }
        if (!md5(cat.append(appKey).toString()).equals(p.get("sign"))) return fail("签名错误");
        if (p.containsKey("appid") && !appId.equals(p.get("appid"))) return fail("应用不存在");
        String action = path.substring(path.lastIndexOf('/') + 1);
        if (action.equals("SdkInit")) return init();
        if (action.equals("WebOrderCheck")) return orderCheck(p.get("order_id"));
        Session s = sessions.get(p.get("sessid"));
        if (s == null || (p.containsKey("token") && !s.token.equals(p.get("token")))) return fail("会话已失效，请重新初始化");
        Account user = s.uid == null ? null : byUid(s.uid);
        switch (action) {
            case "SdkUpdate": return update();
            case "RequestSMS": return requestSms(p.get("mobile"), p.get("type"));
            case "Register": return register(s, p);
            case "Login": {
                Account a = accounts.get(p.get("uname"));
                if (a == null || !a.pwd.equals(p.get("password"))) return fail("账号或密码错误");
                return login(s, a, false);
            }
            case "MobileLogin": {
                // The number-auth stand-in's token reads "gw-<number>-<random>"; each is good once.
                String token = p.get("accessToken");
                if (token == null || !token.matches("gw-[^-]+-.+") || !usedAccessTokens.add(token)) return fail("本机号码校验失败");
                String phone = token.split("-")[1];
                Account a = accounts.get(phone);
                return login(s, a == null ? newAccount(phone, randomPassword()) : a, true);
            }
            case "ResetPwd": return resetPwd(p.get("mobile"), p.get("verifycode"));
        }
        if (user == null) return fail("请先登录");
        switch (action) {
            case "Loginout":
                s.uid = null;
                user.gametoken = "";
                return ok(null);
            case "Roleinfo":
                roles.add(user.uid + "|" + p.get("serverid") + "|" + p.get("roleid") + "|" + p.get("rolename") + "|" + p.get("rolelevel"));
                return ok(new JSONObject());
            case "adrealized":
                adReports.add(user.uid);
                return ok(null);
            case "membervoucher":
                return ok(user.coupons.size());
            case "Isshiming":
                if (user.realName == null) return ok(new JSONObject().put("age", ""));
                return fail("已实名").put("data", user.realName);
            case "Logshiming": return realName(user, p.get("realname"), p.get("idcard"));
            case "GetPay": return getPay(user);
            case "CenterToPay": return centerToPay(user, p);
        }
        return null;
    }

    private JSONObject init() throws Exception {
        Session s = new Session();
        s.token = randomDigits(16);
        String sessid = randomDigits(16);
        sessions.put(sessid, s);
        return ok(new JSONObject().put("token", s.token).put("sessid", sessid).put("qq", "800012345")
                .put("phone", "400-800-1234").put("fpwd", host + "/Page/fpwd").put("couponurl", host + "/Page/coupon"));
    }

    private JSONObject update() throws Exception {
        return updateMode < 0 ? null : ok(new JSONObject().put("announcemenstatus", false).put("announcementurl", "")
                .put("newversion", updateMode != 0).put("updatetype", updateMode == 1 ? "2" : "1")
                .put("updatecontent", updateMode == 0 ? "" : "新版本 1.1").put("versionurl", host + "/Page/download"));
    }

    private JSONObject requestSms(String phone, String type) throws Exception {
        if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        if ("1".equals(type) && accounts.containsKey(phone)) return fail("该手机号已注册");
        if ("3".equals(type) && !accounts.containsKey(phone)) return fail("该手机号未注册");
        String code = randomDigits(6);
        smsCodes.put(phone, code);
        smsTexts.put(phone, "您的验证码是" + code);
        return ok(null).put("msg", "验证码已发送");
    }

    private boolean useSmsCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private JSONObject register(Session s, Map<String, String> p) throws Exception {
        String uname = p.get("uname"), pwd = p.get("password");
        boolean guest = "1".equals(p.get("visitor"));
        if (guest) {
            do {
                uname = "yk" + randomDigits(8);
            } while (accounts.containsKey(uname));
            pwd = randomPassword();
        } else {
            if (uname == null || uname.isEmpty() || pwd == null || pwd.isEmpty()) return fail("账号和密码不能为空");
            if (accounts.containsKey(uname)) return fail("账号已存在");
            if (uname.matches("1\\d{10}") && !useSmsCode(uname, p.get("verifycode"))) return fail("验证码错误");
        }
        return login(s, newAccount(uname, pwd), guest);
    }

    private JSONObject login(Session s, Account a, boolean withPwd) throws Exception {
        s.uid = a.uid;
        a.gametoken = randomDigits(24);
        JSONObject d = new JSONObject().put("time", "" + System.currentTimeMillis() / 1000).put("uid", a.uid)
                .put("gametoken", a.gametoken).put("uname", a.uname).put("pwd", withPwd ? a.pwd : "")
                .put("validstatus", a.realName == null ? "0" : "1");
        String[] pages = {"userurl", "orderurl", "libaourl", "giftmoneyurl", "service", "voucherurl"};
        for (String pg : pages) d.put(pg, host + "/Page/" + pg + "?uid=" + a.uid);
        String[] shown = {"userurlstatus", "orderurlstatus", "libaourlstatus", "giftmoneyurlstatus", "servicestatus",
                "voucherurlstatus", "tuijianstatus"};
        for (String st : shown) d.put(st, "1");
        return ok(d);
    }

    private JSONObject resetPwd(String phone, String code) throws Exception {
        Account a = accounts.get(phone);
        if (a == null) return fail("该手机号未注册");
        if (!useSmsCode(phone, code)) return fail("验证码错误");
        a.pwd = randomPassword();
        smsTexts.put(phone, "您的新密码是" + a.pwd);
        return ok(null).put("msg", "新密码已通过短信发送到您的手机");
    }

    private JSONObject realName(Account user, String name, String id) throws Exception {
        if (user.realName != null) return fail("该账号已实名认证");
        if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,20}")) return fail("请输入正确的姓名");
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return fail("请输入正确的身份证号");
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return fail("身份证号校验失败");
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return fail("身份证号校验失败");
        }
        int age = Period.between(birth, LocalDate.now()).getYears();
        user.realName = new JSONObject().put("age", age).put("is_adult", age >= 18 ? 1 : 0)
                .put("birthday", Long.parseLong(id.substring(6, 14)));
        return ok(user.realName);
    }

    private JSONObject getPay(Account user) throws Exception {
        JSONArray list = new JSONArray();
        String[][] methods = {{"alipaywap", "支付宝"}, {"wechat", "微信支付"}, {"platform", "平台币"}};
        for (String[] m : methods) list.put(new JSONObject().put("paychar", m[0]).put("payname", m[1]).put("overdrawn", 0));
        return ok(new JSONObject().put("glod", user.coins).put("money", user.coins).put("rate", RATE)
                .put("paylist", list).put("coupon", new JSONArray(user.coupons)));
    }

    private JSONObject centerToPay(Account user, Map<String, String> p) throws Exception {
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (Exception e) {
            return fail("金额错误");
        }
        if (amount <= 0) return fail("金额错误");
        if (!user.uid.equals(p.get("uid"))) return fail("用户信息不匹配");
        Order o = new Order();
        o.billno = "CXW" + System.currentTimeMillis() + (nextId++);
        o.uid = user.uid;
        o.amount = amount;
        JSONObject coupon = coupon(user, p.get("couponid"));
        if (coupon != null && amount >= coupon.getDouble("detail")) {
            o.couponId = coupon.getString("id");
            o.amount = Math.max(0, amount - coupon.getDouble("amount"));
        }
        if ("2".equals(p.get("paytarget"))) {
            long cost = (long) Math.ceil(o.amount * RATE);
            if (user.coins < cost) return fail("平台币余额不足");
            user.coins -= cost;
            o.paid = true;
            useCoupon(user, o.couponId);
        }
        orders.put(o.billno, o);
        lastBillno = o.billno;
        if (o.paid) return ok(new JSONObject().put("Billno", o.billno)).put("msg", "支付成功");
        return ok(new JSONObject().put("Billno", o.billno).put("PayUrl", host + "/Pay/Page?billno=" + o.billno));
    }

    private JSONObject orderCheck(String billno) throws Exception {
        Order o = orders.get(billno);
        if (o == null) return fail("订单不存在");
        return o.paid ? ok(1) : fail("订单未支付").put("data", 0);
    }

    private JSONObject coupon(Account user, String id) throws Exception {
        if (user != null && id != null) {
            for (JSONObject c : user.coupons) if (c.getString("id").equals(id)) return c;
        }
        return null;
    }

    private void useCoupon(Account user, String id) {
        if (user != null && id != null) user.coupons.removeIf(c -> c.optString("id").equals(id));
    }

    private Account newAccount(String uname, String pwd) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.uname = uname;
        a.pwd = pwd;
        accounts.put(uname, a);
        return a;
    }

    private Account byUid(String uid) {
        for (Account a : accounts.values()) if (a.uid.equals(uid)) return a;
        return null;
    }

    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }
}
