// Stand-in for the user-center server that HttpRequest talks to (UrlInvariant), for the pay pages
// and the order status that PaymentView and MgWebview read, and for WeChat's OAuth server that
// WeiXinLogin calls. It is a small HTTP server on 127.0.0.1 that a test or the start example
// starts in-process; start() points the SDK at it through the system properties
// mg.usercenter.host and mg.weixin.api. Every answer is computed from the request and the state
// kept here in memory. Verification codes are written to the log, as a mail or an SMS would carry
// them. It is also the billing stand-in: orders answer unpaid.
package com.mg.usercentersdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs an HTTP server on a free loopback port; start() creates it once per process, registers one
 * demo app with one goods item, and points the system properties mg.usercenter.host and
 * mg.weixin.api at its base URL. handle routes by path: generated icons, WeChat OAuth JSON, the
 * pay redirect, checkout pages, order status and a holiday flag (Friday to Sunday) need no
 * signature, while every other path needs an appkey header naming a registered app plus a valid
 * sign parameter before userCenter answers in XML. A token from /init binds a session to its app,
 * and sign-in calls put an account on that session, so /init must come first. Accounts, codes,
 * orders and assets live only in memory; orders start unpaid, no method here sets paid, and so
 * assets list nothing until a caller sets that public field.
 */
public class UserCenterServer {

    public static class App {
        public final String key;
        public final String name;
        /** Anti-addiction switch sent as Config/AntiAddiction/OpenAndroid. */
        public boolean antiAddiction;
        public final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();

        App(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    public static class Goods {
        final String key, name, tag, price;
        final String[][] payMethods; // {type, code, country}

        Goods(String key, String name, String tag, String price, String[]... payMethods) {
            this.key = key;
            this.name = name;
            this.tag = tag;
            this.price = price;
            this.payMethods = payMethods;
        }
    }

    public static class Account {
        public final String id, name;
        String passwordDigest;
        public String email = "", phone = "";
        public int age = -1; // -1: not certified

        Account(String id, String name, String passwordDigest) {
            this.id = id;
            this.name = name;
            this.passwordDigest = passwordDigest;
        }
    }

    public static class Order {
        public final String key;
        final Account user;
        final Goods goods;
        final String comment;
        /** Orders are unpaid; nothing in the server pays one. */
        public boolean paid;

        Order(String key, Account user, Goods goods, String comment) {
            this.key = key;
            this.user = user;
            this.goods = goods;
            this.comment = comment;
        }
    }

    static class Asset {
        final String id;
        final Order order;
        boolean used;

        Asset(String id, Order order) {
            this.id = id;
            this.order = order;
        }
    }

    static class Session {
        final App app;
        Account user;

        Session(App app) {
            this.app = app;
        }
    }

    private static UserCenterServer running;

    public final Map<String, App> apps = new ConcurrentHashMap<String, App>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    public final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    public final List<String> log = new CopyOnWriteArrayList<String>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Map<String, Account> thirdParty = new ConcurrentHashMap<String, Account>();
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Map<String, Asset> assets = new ConcurrentHashMap<String, Asset>();
    private final Map<String, String> weChatCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> weChatRefresh = new ConcurrentHashMap<String, String>();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final Random random = new Random();
    private HttpServer http;
    private String base;

    /** The running server, started on first use, with the app of the SDK's manifest. */
    public static synchronized UserCenterServer start() {
        if (running == null) {
            UserCenterServer server = new UserCenterServer();
            App app = new App("mg-demo-app", "MG Demo");
            app.goods.put("gem_60", new Goods("gem_60", "60 Gems", "gem", "6.00",
                    new String[]{"W1", "wxpay", "CN"}, new String[]{"A1", "alipay", "CN"}));
            server.apps.put(app.key, app);
            server.listen();
            running = server;
        }
        return running;
    }

    public String base() {
        return base;
    }

    private void listen() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
        http.start();
        System.setProperty("mg.usercenter.host", base);
        System.setProperty("mg.weixin.api", base);
        print("server stand-in listening on " + base);
    }

    private void print(String line) {
        log.add(line);
        System.out.println("[user-center] " + line);
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = query(rawQuery);
        if (path.startsWith("/icons/")) {
            print("icon " + path);
            reply(exchange, 200, "image/png", png(path.hashCode()));
            return;
        }
        if (path.startsWith("/sns/oauth2/")) {
            reply(exchange, 200, "application/json", weChat(path, q));
            return;
        }
        if (path.equals("/store/pay")) {
            storePay(exchange, q);
            return;
        }
        if (path.startsWith("/checkout/")) {
            // The checkout page hands the order's state to the SDK through window.external.
            String key = path.substring(10);
            Order order = orders.get(key);
            String state = order == null ? "fail" : order.paid ? "success" : "unpaid";
            reply(exchange, 200, "text/html", "<html><body>order " + key + "<script>"
                    + "function sendPaymentResult(){external.MgExchange('MgPay','" + state + "," + key
                    + "');}</script></body></html>");
            return;
        }
        if (path.startsWith("/order/statusAjax1/")) {
            Order order = orders.get(path.substring("/order/statusAjax1/".length()));
            String code = order == null ? "-1" : order.paid ? "1" : "-1";
            reply(exchange, 200, "application/json", "{\"code\":\"" + code + "\"}");
            return;
        }
        if (path.equals("/user/certificationtime")) {
            DayOfWeek day = LocalDate.now().getDayOfWeek();
            boolean holiday = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
            reply(exchange, 200, "application/json", "{\"data\":{\"holidays_flag\":\"" + (holiday ? 1 : 0) + "\"}}");
            return;
        }
        App app = apps.get(String.valueOf(exchange.getRequestHeaders().getFirst("appkey")));
        String xml;
        if (app == null) {
            xml = error(1001, "应用不存在");
        } else if (!signed(app, path, rawQuery)) {
            xml = error(1002, "签名错误");
        } else {
            print("GET " + path);
            xml = userCenter(app, path, q);
        }
        reply(exchange, 200, "text/xml", xml);
    }

    private String userCenter(App app, String path, Map<String, String> q) {
        if (path.equals("/init")) {
            if (!app.key.equals(q.get("key"))) {
                return error(1001, "应用不存在: " + q.get("key"));
            }
            return init(app);
        }
        if (path.equals("/user/getNewAccount")) { // sent without a token
            String name;
            do {
                name = "mg" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(name));
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                password.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
            }
            return "<Visitor><Account>" + name + "</Account><Password>" + password + "</Password></Visitor>";
        }
        Session session = sessions.get(String.valueOf(q.get("token")));
        if (session == null || session.app != app) {
            return error(1003, "会话无效，请重新初始化");
        }
        Account user = session.user;
        switch (path) {
            case "/initmarketing":
                return "<Result>True</Result>";
            case "/initcid":
                return result(q.containsKey("cid") ? "success" : "fail", q.containsKey("cid") ? "" : "缺少渠道号");
            case "/user/signin": {
                Account account = accounts.get(String.valueOf(q.get("account")).toLowerCase());
                if (account == null || !account.passwordDigest.equals(q.get("password"))) {
                    return error(2001, "账号或密码错误");
                }
                return signIn(session, account);
            }
            case "/user/signout":
                session.user = null;
                return "<Result>True</Result>";
            case "/user/allowRegister":
                return result("success", "");
            case "/user/normalsignup": {
                String name = q.get("account");
                if (name == null || !name.matches("[A-Za-z0-9_]{6,30}") || q.get("password") == null) {
                    return error(2002, "账号或密码格式不正确");
                }
                if (accounts.containsKey(name.toLowerCase())) {
                    return error(2003, "账号已存在");
                }
                Account account = create(name, q.get("password"));
                return signIn(session, account);
            }
            case "/user/sendIdentiEmail/bindEmailSave":
                return sendCode("邮件", q.get("email"), user);
            case "/user/sendIdentiCode/bind":
                return sendCode("短信", q.get("tel"), user);
            case "/user/getcode": {
                String phone = q.get("phonenumber");
                if (phone == null || !phone.matches("\\+86-1\\d{10}")) {
                    return "<Root><Result>False</Result></Root>";
                }
                issueCode("短信", phone);
                return "<Root><Result>True</Result></Root>";
            }
            case "/user/bindEmailSaveSDK":
            case "/user/bindTelSDK": {
                boolean email = path.endsWith("EmailSaveSDK");
                String target = q.get(email ? "email" : "phonenumber");
                if (user == null) {
                    return newResult(3001, "请先登录");
                }
                if (!takeCode(target, q.get("code"))) {
                    return newResult(3002, "验证码错误");
                }
                if (email) {
                    user.email = target;
                } else {
                    user.phone = target;
                }
                print("bound " + target + " to " + user.name);
                return newResult(0, "");
            }
            case "/user/phonesignup": {
                String phone = q.get("phonenumber");
                if (!takeCode(phone, q.get("code"))) {
                    return error(3002, "验证码错误");
                }
                Account account = null;
                for (Account a : accounts.values()) {
                    if (a.phone.equals(phone)) {
                        account = a;
                    }
                }
                if (account == null) {
                    account = create("p" + phone.replaceAll("\\D", ""), "");
                    account.phone = phone;
                }
                return signIn(session, account);
            }
            case "/thirdlogin/login": {
                String tag = q.get("tag"), openId = q.get("open_id");
                if (tag == null || openId == null) {
                    return error(4001, "第三方账号无效");
                }
                Account account = thirdParty.get(tag + ":" + openId);
                if (account == null) {
                    account = create(tag.toLowerCase() + "_" + openId, "");
                    thirdParty.put(tag + ":" + openId, account);
                }
                return signIn(session, account);
            }
            case "/user/certificationstatus":
                if (user == null) {
                    return error(3001, "请先登录");
                }
                return "<Root><result>" + (user.age >= 0 ? "True" : "False") + "</result><errMsg></errMsg><msg>"
                        + (user.age >= 0 ? user.age : "") + "</msg></Root>";
            case "/user/certification": {
                if (user == null) {
                    return error(3001, "请先登录");
                }
                String name = q.get("real_name");
                int age = ageOf(q.get("card_id"));
                if (name == null || age < 0) {
                    return "<Root><result>False</result><errMsg>身份证信息无效</errMsg><msg></msg></Root>";
                }
                user.age = age;
                print("certified " + user.name + ", age " + age);
                return "<Root><result>True</result><errMsg></errMsg><msg>" + age + "</msg></Root>";
            }
            case "/store/getGoodsPay": {
                Goods goods = app.goods.get(String.valueOf(q.get("goodskey")));
                if (goods == null) {
                    return error(5001, "商品不存在");
                }
                StringBuilder sb = new StringBuilder("<Store><Goods><Price>" + goods.price + "</Price></Goods><List>");
                for (String[] m : goods.payMethods) {
                    sb.append("<Pay Icon=\"").append(base).append("/icons/").append(m[1]).append(".png\" PaymentType=\"")
                            .append(m[0]).append("\" PaymentCode=\"").append(m[1]).append("\" PaymentCountry=\"").append(m[2]).append("\"/>");
                }
                return sb.append("</List><OtherPayment Id=\"\" Num=\"0\"/></Store>").toString();
            }
            case "/assets":
                if (user == null) {
                    return error(3001, "请先登录");
                }
                return assetsXml(user);
            case "/asset/use": {
                Asset asset = assets.get(String.valueOf(q.get("assetid")));
                if (asset == null || asset.order.user != user || asset.used) {
                    return "<Root><Result>False</Result></Root>";
                }
                asset.used = true;
                print("asset " + asset.id + " used");
                return "<Root><Result>True</Result></Root>";
            }
            default:
                return error(404, "未知接口: " + path);
        }
    }

    // ------------------------------------------------------------------ replies

    private String init(App app) {
        String token = "S" + Long.toHexString(random.nextLong());
        sessions.put(token, new Session(app));
        StringBuilder sb = new StringBuilder("<Init>");
        sb.append("<Token Id=\"").append(token).append("\"/>");
        sb.append("<App Name=\"").append(encode(app.name)).append("\" Version=\"1.0\" AppId=\"").append(app.key).append("\"/>");
        sb.append("<PlayerLevel>0</PlayerLevel>");
        sb.append("<User><Id></Id><Token></Token></User>");
        sb.append("<Authentication Url=\"").append(base).append("/auth\"/>");
        sb.append("<Payment Currency=\"CNY\" Url=\"").append(base).append("/store/pay\"/>");
        sb.append("<Promotion Url=\"").append(base).append("/promotion\"/>");
        sb.append("<Assets></Assets><Rewards></Rewards><Debug>false</Debug>");
        sb.append("<ThirdLoginList>");
        for (String id : new String[]{"QQ", "WeiXin", "FaceBook", "Google", "Phone"}) {
            sb.append("<ThirdLogin Id=\"").append(id).append("\" Icon=\"").append(base).append("/icons/")
                    .append(id.toLowerCase()).append(".png\" Used=\"1\">").append(id).append("</ThirdLogin>");
        }
        sb.append("</ThirdLoginList>");
        sb.append("<GoogleAdURI></GoogleAdURI><DisplayCustomerCenter>true</DisplayCustomerCenter>");
        sb.append("<Privacy><UserUrl>").append(base).append("/privacy/user</UserUrl><PolicyUrl>")
                .append(base).append("/privacy/policy</PolicyUrl></Privacy>");
        sb.append("<Config><AntiAddiction><OpenAndroid>").append(app.antiAddiction ? 1 : 0)
                .append("</OpenAndroid></AntiAddiction></Config>");
        return sb.append("</Init>").toString();
    }

    private String signIn(Session session, Account account) {
        session.user = account;
        print("signed in " + account.name);
        return "<User Account=\"" + account.name + "\" AccountFull=\"" + account.name + "\" BindPhone=\""
                + !account.phone.isEmpty() + "\" BindEmail=\"" + !account.email.isEmpty() + "\"><Id>" + account.id
                + "</Id><Token>U" + Long.toHexString(random.nextLong()) + "</Token></User>";
    }

    private String assetsXml(Account user) {
        StringBuilder sb = new StringBuilder("<Assets>");
        for (Order order : orders.values()) {
            if (order.paid && order.user == user && !assets.containsKey("A" + order.key)) {
                assets.put("A" + order.key, new Asset("A" + order.key, order));
            }
        }
        for (Asset asset : assets.values()) {
            if (asset.order.user == user && !asset.used) {
                Goods g = asset.order.goods;
                sb.append("<Asset Id=\"").append(asset.id).append("\" Comment=\"").append(escape(asset.order.comment))
                        .append("\"><DigitalGoods Name=\"").append(g.name).append("\" Tag=\"").append(g.tag)
                        .append("\" Count=\"1\"/></Asset>");
            }
        }
        return sb.append("</Assets>").toString();
    }

    /** The pay page: an order for the signed-in user, answered by a redirect to its checkout page. */
    private void storePay(HttpExchange exchange, Map<String, String> q) throws IOException {
        Session session = sessions.get(String.valueOf(q.get("token")));
        App app = session == null ? null : session.app;
        Goods goods = app == null ? null : app.goods.get(String.valueOf(q.get("goodskey")));
        if (session == null || session.user == null || goods == null) {
            reply(exchange, 400, "text/plain", "bad order");
            return;
        }
        String key = "O" + ids.incrementAndGet();
        orders.put(key, new Order(key, session.user, goods, q.containsKey("comment") ? q.get("comment") : ""));
        print("order " + key + " for " + goods.key + " by " + session.user.name + " via " + q.get("paymenttype"));
        exchange.getResponseHeaders().add("Location", base + "/checkout/" + key);
        reply(exchange, 302, "text/plain", "");
    }

    /**
     * Only the code or refresh_token is read, so any appid, secret and grant_type pass here, while
     * WeChat's own server checks the app's id and secret before it answers.
     */
    private String weChat(String path, Map<String, String> q) {
        String openId = path.endsWith("access_token") ? weChatCodes.remove(String.valueOf(q.get("code")))
                : weChatRefresh.get(String.valueOf(q.get("refresh_token")));
        if (openId == null) {
            return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
        }
        String refresh = "R" + Long.toHexString(random.nextLong());
        weChatRefresh.put(refresh, openId);
        return "{\"access_token\":\"W" + Long.toHexString(random.nextLong()) + "\",\"expires_in\":7200,\"refresh_token\":\""
                + refresh + "\",\"openid\":\"" + openId + "\",\"unionid\":\"u" + openId + "\"}";
    }

    /** What WeChat's app does when the named user confirms a SendAuth request: a code for the game. */
    public String weChatAuthorize(String user) {
        String code = "C" + Long.toHexString(random.nextLong());
        weChatCodes.put(code, "wx-" + user);
        return code;
    }

    private String sendCode(String channel, String target, Account user) {
        if (user == null) {
            return newResult(3001, "请先登录");
        }
        if (target == null || target.isEmpty()) {
            return newResult(3003, "地址不能为空");
        }
        issueCode(channel, target);
        return newResult(0, "");
    }

    private void issueCode(String channel, String target) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(target, code);
        print(channel + " to " + target + ": verification code " + code);
    }

    private boolean takeCode(String target, String code) {
        return target != null && code != null && code.equals(codes.get(target)) && codes.remove(target) != null;
    }

    private Account create(String name, String passwordDigest) {
        Account account = new Account(String.valueOf(ids.incrementAndGet()), name, passwordDigest);
        accounts.put(name.toLowerCase(), account);
        print("account " + name + " created");
        return account;
    }

    /** The password digest that the SDK sends: MD5, then Base64. */
    public Account createAccount(String name, String password) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return create(name, Base64.getEncoder().encodeToString(md5));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Age from a mainland ID number (18 characters, GB 11643 check digit), or -1 if it is not valid. */
    static int ageOf(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The SDK signs "version"-ended queries: HMAC-SHA1 keyed by MIRACLEGAMES + app key + url. */
    private boolean signed(App app, String path, String rawQuery) {
        int at = rawQuery == null ? -1 : rawQuery.lastIndexOf("&sign=");
        if (at < 0) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            String key = "MIRACLEGAMES" + app.key + base + path;
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(
                    mac.doFinal(rawQuery.substring(0, at).getBytes(StandardCharsets.UTF_8)));
            return expected.equals(URLDecoder.decode(rawQuery.substring(at + 6), "utf-8"));
        } catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String error(int code, String message) {
        return "<Error Code=\"" + code + "\" Message=\"" + escape(message) + "\"/>";
    }

    private static String result(String result, String msg) {
        return "<Root><result>" + result + "</result><msg>" + msg + "</msg></Root>";
    }

    private static String newResult(int code, String msg) {
        return "<Root><result>" + (code == 0 ? "success" : "fail") + "</result><errCode>" + code
                + "</errCode><errMsg>" + msg + "</errMsg></Root>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "utf-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
                } catch (Exception ignored) {
                }
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 16x16 icon of one solid colour. */
    private static byte[] png(int seed) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(new byte[]{(byte) (seed >> 16), (byte) (seed >> 8), (byte) seed});
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            byte[] buf = new byte[4096];
            int n = deflater.deflate(buf);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
