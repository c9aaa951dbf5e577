/*
 * Stand-in for the platform's HTTP API and the master layer's server, for tests and the example run on
 * this machine; not the real servers.
 */
package com.cs.standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * All accounts, tokens, SMS codes and orders live in memory and are lost when the process ends,
 * unlike the real platform servers, which keep accounts between runs.
 */
public class StandInServer {

    private static final String PRIVATE_KEY =
            "MIICdjQKIXDYOdhrtpfL3d6MGURYJJAJBkYlznBeAhPMPiUIPFn4C1xV69lklLxxmTn1oYm5ecPyJShyhyqbrNT+NiMeCb/aW9lE"
            + "c/inuyLyBwb4Jjt8H0NZ+jzC82M5t7P7oYKrGtw8WdI/mlQuMLuTtdgmsVOqu74pAipquHTA3n0j1cupaLyIz2HhfsTvM/iPMdYh"
            + "8QQxysLMJT8iPpxDOIsPKrEHISNUiBGQdOHczJn3m9C5empNLJjeSORiu/hEgxSChAipFfVoQrsILMVgStyqo63DkF/enRLSA4z4"
            + "ip5LvnZk4+Fmzrtb1Ca4Fokf9H+Ef536WTAAhywX05irqvxUptfwahAIBlM3dNUp6ecg6BTw7i7YynqxTHB4vkMnsLcJplNjugQP"
            + "inECQBF5Xlz0z6yxL+meHSMdwUQZirBrCYl9wtWqXCVHx/axS03BLnax1/8itatEGnJJbsqILyAO7mSibN6QDJ+F310bIxCH4x2R"
            + "N7nZWw1abcMIZiG+Y7opmw9aPezeIC4/S0StB30xCtYRXLUQRaBQNdsID5sc+pxux/8ISuOMdE1IQbgqJSGJSYjsvLkIR/d9E3Wm"
            + "698HF9oHuazk+G/uoRgGYv9k5godZD13or7Fv8MyuE5uwnjK4vMOgX7ZAFUwOIAA2ASI9jOQGJ+DrR/u28skSI6GESApQ3odeRGQ"
            + "eXzIshwA1ymkTj8toVwMJMEfJlM6C42U6zxqmoUPPIL1VIVV4fSA/T65gWXJZbuZq3isaJKXdMWCvEQUo3bc7FdvV9GWPvEhb/TA"
            + "vEpVqKaspisOk7P+or10v/H+6O7D/O93laHQuixZjllOIw==";
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static final String DEFAULTS = "realname.force=0;realname.optional=0;realname.anti_addiction=1;"
            + "realname.auth_in_login=1;realname.first_time_force=0;realname.first_time_optional=0;"
            + "realname.interval_time=0;realname.repeat_popup_time=0;realname.repeat_popup_time_daily=0;"
            + "realname.auth_state=2;push.realname=0;push.realname.allow_close=1;push.mobile=0;push.mobile.allow_close=1;"
            + "popup.mode=;popup.user_condition=NewRegUser;popup.active_time=2020-01-01 00:00:00;popup.blocking_time=60;"
            + "notice.title=;notice.content=;notice.start_at=;notice.end_at=;notice.allow_close=1;"
            + "protocol.open=1;protocol.version=1;"
            + "protocol.user_url=http://assets.gamehub.example/public/web/user/eula/user.html;"
            + "protocol.privacy_url=http://assets.gamehub.example/public/web/user/eula/privacy.html;"
            + "kefu.qq=800800800;kefu.url=https://kefu.gamesdk.example/chat;kefu.qq_group_key=qqgroupkey;"
            + "paylimit.1.min=0;paylimit.1.max=7;paylimit.1.single_quota=0;paylimit.1.monthly_quota=0;"
            + "paylimit.2.min=8;paylimit.2.max=15;paylimit.2.single_quota=50;paylimit.2.monthly_quota=200;"
            + "paylimit.3.min=16;paylimit.3.max=18;paylimit.3.single_quota=100;paylimit.3.monthly_quota=400;"
            + "emulator.login_limit=0;emulator.reg_limit=0;game.pid=;gift.title=实名礼包;gift.description=元宝x100;"
            + "gift.getMethod=实名认证后自动发放;gift.realnameImgUrl=";
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID18 = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");
    private static final Pattern ID15 = Pattern.compile(
            "^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String EXPIRED = "登录已失效，请重新登录";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static StandInServer instance;

    public static class Account {
        public String username, password, userId, mobile, registerTime, regType, realName, idCard, oldUsername;
        public int age = -1;
        public boolean bindPhone;
        public long onlineSeconds;
    }

    public static class Order {
        public String orderId, username, productName, productNumber = "1", payWay = "1", payMoney;
        public boolean paid;
        public boolean reported;
    }

    public final Map<String, String> settings = new ConcurrentHashMap<>();
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> kept = new CopyOnWriteArrayList<>();
    /**
     * No endpoint here creates or pays an order: an order exists only when a caller puts it into
     * this map, whereas the real platform creates orders through its payment flow.
     */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> pendingSms = new ConcurrentHashMap<>();
    private final Map<String, String> sentSms = new ConcurrentHashMap<>();
    private final Set<String> usedWechatCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> popupCounts = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(10001);
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;

    private StandInServer() throws Exception {
        for (String pair : DEFAULTS.split(";")) {
            int eq = pair.indexOf('=');
            settings.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        // HttpServer's dispatcher thread inherits daemon status from the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Listens on a free loopback port picked by the system and publishes its base URL in the
     * csgamesdk.server system property, where the real services sit at fixed remote hosts.
     */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            System.setProperty("csgamesdk.server", instance.base);
        }
        return instance;
    }

    public static synchronized StandInServer get() {
        return instance;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (StandInServer.class) {
            if (instance == this) {
                instance = null;
                if (base.equals(System.getProperty("csgamesdk.server"))) System.clearProperty("csgamesdk.server");
            }
        }
    }

    public String lastSms(String phone) {
        return phone == null ? null : sentSms.get(phone);
    }

    public Account account(String username) {
        return username == null ? null : accounts.get(username);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        String answer;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (path.equals("/1.gif")) {
                reports.add(new LinkedHashMap<>(p));
                answer = "ok";
                type = "text/plain; charset=utf-8";
            } else {
                JSONObject json = route(path, p);
                if (json == null) {
                    status = 404;
                    answer = "";
                } else {
                    answer = json.toJSONString();
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        System.out.println("[stand-in] " + path + " " + shorten(p) + " -> " + (status == 200 ? answer : status + " " + answer));
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/user/register": return register(p);
            case "/user/login": return login(p);
            case "/user/wechatLogin": return wechatLogin(p);
            case "/user/sendLoginRSms":
            case "/sms/sendCaptcha": return sendSms(p.get("mobile"));
            case "/user/bindMobile": return bindMobile(p);
            case "/user/realNameAuth": return realNameAuth(p);
            case "/user/realNameAuthPush": return push(p, "push.realname", a -> a.realName == null || a.realName.isEmpty());
            case "/user/bindMobilePush": return push(p, "push.mobile", a -> !a.bindPhone);
            case "/sdk/realNameConfig": return realNameConfig();
            case "/popupPush/config":
                return obj("code", 1, "data", setting("popup.mode").isEmpty() ? new JSONObject()
                        : fromSettings("popup.", "mode", "user_condition", "active_time", "blocking_time"));
            case "/user/time": return userTime(p.get("user_id"));
            case "/common/maintenanceAnnouncement":
                return obj("code", 1, "data", setting("notice.title").isEmpty() ? new JSONObject()
                        : fromSettings("notice.", "title", "content", "start_at", "end_at", "allow_close"));
            case "/CustomApi/getItem": return customApi(p.get("api_code"));
            case "/sdk/gameConf":
                return obj("code", "1", "data", obj("game", obj("GameOftenConfig", obj(
                        "virtual_login_limit", number("emulator.login_limit"),
                        "virtual_reg_limit", number("emulator.reg_limit")))));
            case "/pgame/getGame":
                return obj("code", 1, "data", obj("pid", setting("game.pid").isEmpty() ? nz(p.get("game_id")) : setting("game.pid")));
            case "/user/gameGroupQQ": return obj("code", 1, "data", obj("key", setting("kefu.qq_group_key")));
            case "/card/realNamePopupCard":
                return obj("code", 1, "msg", "", "data", fromSettings("gift.", "title", "description", "getMethod", "realnameImgUrl"));
            case "/ad/searchSdkOrder": return searchSdkOrder(p);
            case "/ad/sdkOrderReport": return sdkOrderReport(path, p);
            case "/pay/orderStatus": {
                Order o = p.get("order_id") == null ? null : orders.get(p.get("order_id"));
                return obj("code", 1, "data", obj("status", o != null && o.paid ? 1 : 0));
            }
            case "/payment/list": return paymentList(tokens.get(nz(p.get("access_token"))));
            case "/report/deviceActive":
            case "/Cpl/storageUser":
                keep(path, p);
                return obj("code", "1", "msg", "ok");
            case "/user/countPopupTime": return countPopupTime(path, p);
            case "/user/userInfo": return userInfo(tokens.get(nz(p.get("access_token"))));
            case "/common/ts": return obj("code", 1, "data", System.currentTimeMillis() / 1000);
            case "/master/login/check": return masterLoginCheck(tokens.get(nz(p.get("access_token"))));
            case "/master/collect/enter":
                keep(path, p);
                return obj("code", 1, "msg", "ok");
            default: return null;
        }
    }

    private JSONObject register(Map<String, String> p) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        try {
            parseForm(decrypt(nz(p.get("data")).replace(' ', '+')), form);
        } catch (Exception e) {
            return fail("注册数据无法解密");
        }
        String username = nz(form.get("username")), password = nz(form.get("password"));
        if (username.isEmpty() || password.isEmpty()) return fail("用户名或密码不能为空");
        boolean[] created = {false};
        accounts.computeIfAbsent(username, u -> {
            created[0] = true;
            return newAccount(u, password, nz(form.get("reg_type")));
        });
        return created[0] ? obj("code", "1", "msg", "注册成功") : fail("该用户名已被注册");
    }

    private JSONObject login(Map<String, String> p) {
        Account a;
        if (p.get("password") != null) {
            a = account(p.get("username"));
            if (a == null) return fail("账号不存在");
            if (a.password.isEmpty() || !a.password.equals(p.get("password"))) return fail("密码错误");
        } else if (p.get("captcha_code") != null) {
            String mobile = nz(p.get("mobile"));
            if (!useSms(mobile, p.get("captcha_code"))) return fail("验证码错误");
            a = accounts.computeIfAbsent(mobile, m -> {
                Account n = newAccount(m, "", "3");
                n.mobile = m;
                n.bindPhone = true;
                return n;
            });
        } else {
            a = tokens.get(nz(p.get("access_token")));
            if (a == null) return p.get("access_token") == null ? fail("账号不存在") : fail(EXPIRED);
        }
        return loginSuccess(a);
    }

    /**
     * Accepts any code of the form openid:anything, each only once, and uses the part before the
     * first colon as the account, so "abc:1" logs in as wx_abc; a real WeChat login exchanges the
     * code with WeChat's servers instead.
     */
    private JSONObject wechatLogin(Map<String, String> p) {
        String code = p.get("code");
        if (code == null) {
            Account a = tokens.get(nz(p.get("access_token")));
            return a == null ? fail(EXPIRED) : loginSuccess(a);
        }
        int colon = code.indexOf(':');
        if (colon <= 0 || !usedWechatCodes.add(code)) return fail("授权已失效");
        String openid = code.substring(0, colon);
        return loginSuccess(accounts.computeIfAbsent("wx_" + openid, u -> newAccount(u, "", "4")));
    }

    /**
     * The six-digit code is printed to stdout and kept for lastSms instead of being sent to the
     * phone as a real SMS; a new request replaces the pending code, and useSms removes it on its
     * first match.
     */
    private JSONObject sendSms(String mobile) {
        if (mobile == null || !MOBILE.matcher(mobile).matches()) return fail("手机号码格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        pendingSms.put(mobile, code);
        sentSms.put(mobile, code);
        System.out.println("[stand-in] SMS to " + mobile + ": " + code);
        return obj("code", "1", "msg", "验证码已发送");
    }

    private JSONObject bindMobile(Map<String, String> p) {
        Account a = tokens.get(nz(p.get("access_token")));
        if (a == null) return fail(EXPIRED);
        String mobile = nz(p.get("mobile"));
        if (!useSms(mobile, p.get("captcha_code"))) return fail("验证码错误");
        a.mobile = mobile;
        a.bindPhone = true;
        return obj("code", "1", "msg", "绑定成功");
    }

    /**
     * Checks only the ID number's format and birth date, and takes the age from that date; the
     * real check verifies the name and ID number against identity records.
     */
    private JSONObject realNameAuth(Map<String, String> p) {
        Account a = tokens.get(nz(p.get("access_token")));
        if (a == null) return fail(EXPIRED);
        String name = nz(p.get("name")).trim(), id = nz(p.get("id_card")).trim();
        if (name.isEmpty()) return fail("姓名不能为空");
        LocalDate birth = birthDate(id);
        if (birth == null) return fail("身份证号码格式错误");
        a.realName = name;
        a.idCard = id;
        a.age = Period.between(birth, LocalDate.now()).getYears();
        return obj("code", "1", "msg", "认证成功", "data", obj("authState", number("realname.auth_state")));
    }

    private static LocalDate birthDate(String id) {
        String ymd;
        if (ID18.matcher(id).matches()) ymd = id.substring(6, 14);
        else if (ID15.matcher(id).matches()) ymd = "19" + id.substring(6, 12);
        else return null;
        try {
            LocalDate d = LocalDate.of(Integer.parseInt(ymd.substring(0, 4)),
                    Integer.parseInt(ymd.substring(4, 6)), Integer.parseInt(ymd.substring(6, 8)));
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (DateTimeException e) {
            return null;
        }
    }

    private JSONObject push(Map<String, String> p, String key, Predicate<Account> missing) {
        Account a = tokens.get(nz(p.get("access_token")));
        if (a == null) return fail(EXPIRED);
        return obj("code", 1, "data", obj("popup", flag(key) && missing.test(a), "allow_close", flag(key + ".allow_close")));
    }

    private JSONObject realNameConfig() {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"optional", "force", "anti_addiction", "auth_in_login"}) d.put(k, flag("realname." + k));
        for (String k : new String[]{"first_time_force", "interval_time", "repeat_popup_time", "repeat_popup_time_daily",
                "first_time_optional"}) d.put(k, number("realname." + k));
        return obj("code", "1", "data", d);
    }

    private JSONObject userTime(String userId) {
        long seconds = 0;
        for (Account a : accounts.values()) if (a.userId.equals(userId)) seconds = a.onlineSeconds;
        return obj("code", 1, "data", obj("times", String.valueOf(seconds)));
    }

    private JSONObject customApi(String apiCode) {
        switch (nz(apiCode)) {
            case "UnderAgePaymentLimit": {
                JSONObject d = new JSONObject(true);
                for (String n : new String[]{"1", "2", "3"}) {
                    d.put(n, fromSettings("paylimit." + n + ".", "min", "max", "single_quota", "monthly_quota"));
                }
                return obj("code", 1, "data", d);
            }
            case "userProtocol":
                return obj("code", 1, "data", obj("open", flag("protocol.open"), "version", setting("protocol.version"),
                        "user_url", setting("protocol.user_url"), "privacy_url", setting("protocol.privacy_url")));
            case "kefu": return obj("code", 1, "data", obj("qq", setting("kefu.qq"), "url", setting("kefu.url")));
            default: return obj("code", 0, "msg", "未知接口");
        }
    }

    private JSONObject searchSdkOrder(Map<String, String> p) {
        if (!signOk(p)) return fail("签名错误");
        JSONObject list = new JSONObject(true);
        for (Order o : new TreeMap<>(orders).values()) {
            if (o.paid && !o.reported && o.username != null && o.username.equals(p.get("login_account"))) {
                list.put(o.orderId, obj("order_id", o.orderId, "product_name", o.productName,
                        "product_number", o.productNumber, "pay_way", o.payWay, "pay_money", o.payMoney));
            }
        }
        return obj("code", "1", "data", obj("data_list", list));
    }

    private JSONObject sdkOrderReport(String path, Map<String, String> p) {
        if (!signOk(p)) return fail("签名错误");
        Order o = p.get("order_id") == null ? null : orders.get(p.get("order_id"));
        if (o != null) o.reported = true;
        keep(path, p);
        return obj("code", "1", "msg", "ok");
    }

    private JSONObject paymentList(Account a) {
        JSONObject d = new JSONObject(true);
        if (a != null) {
            for (Order o : new TreeMap<>(orders).values()) {
                if (o.paid && a.username.equals(o.username)) {
                    d.put(String.valueOf(d.size()), obj("order_id", o.orderId, "money", o.payMoney));
                }
            }
        }
        return obj("code", 1, "data", d);
    }

    private JSONObject countPopupTime(String path, Map<String, String> p) {
        keep(path, p);
        Account a = tokens.get(nz(p.get("access_token")));
        if (a == null) return fail(EXPIRED);
        return obj("code", "1", "data", obj("count", popupCounts.merge(a.username, 1, Integer::sum)));
    }

    private JSONObject userInfo(Account a) {
        if (a == null) return obj("code", 0, "msg", "登录已失效");
        return obj("code", 1, "data", obj("username", a.username, "user_id", a.userId, "mobile", nz(a.mobile),
                "real_name", a.realName != null && !a.realName.isEmpty(), "age", a.age, "bind_phone", a.bindPhone));
    }

    private JSONObject masterLoginCheck(Account a) {
        if (a == null) return obj("code", -2, "msg", "登录校验失败");
        String extra = a.oldUsername == null ? "{}" : obj("oldUsername", a.oldUsername).toJSONString();
        String token = randomHex();
        tokens.put(token, a);
        return obj("code", 1, "msg", "", "data", obj("username", a.username, "token", token, "extra", extra));
    }

    private Account newAccount(String username, String password, String regType) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.regType = regType;
        a.userId = String.valueOf(nextUserId.getAndIncrement());
        a.registerTime = LocalDateTime.now().format(TIME);
        return a;
    }

    private JSONObject loginSuccess(Account a) {
        String token = randomHex();
        tokens.put(token, a);
        return obj("code", "1", "msg", "登录成功", "data", obj("username", a.username, "user_id", a.userId,
                "access_token", token, "timestamp", System.currentTimeMillis() / 1000, "register_time", a.registerTime,
                "reg_type", a.regType, "real_name", a.realName != null && !a.realName.isEmpty(), "age", a.age,
                "bind_phone", a.bindPhone));
    }

    private boolean useSms(String mobile, String code) {
        return code != null && pendingSms.remove(mobile, code);
    }

    private boolean signOk(Map<String, String> p) {
        return md5(nz(p.get("platform")) + nz(p.get("timestamp")) + SIGN_SECRET).equals(p.get("sign"));
    }

    private void keep(String path, Map<String, String> p) {
        Map<String, String> m = new LinkedHashMap<>(p);
        m.put("_path", path);
        kept.add(m);
    }

    private String setting(String key) {
        return nz(settings.get(key));
    }

    private boolean flag(String key) {
        return "1".equals(setting(key));
    }

    private int number(String key) {
        try {
            return Integer.parseInt(setting(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject fromSettings(String prefix, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) o.put(k, setting(prefix + k));
        return o;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject fail(String msg) {
        return obj("code", "0", "msg", msg);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String shorten(Map<String, String> p) {
        Map<String, String> m = new LinkedHashMap<>();
        p.forEach((k, v) -> m.put(k, v.length() > 40 ? v.substring(0, 40) + "..." : v));
        return m.toString();
    }

    private static String decrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.getDecoder().decode(base64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += 128) {
            out.write(cipher.doFinal(data, off, Math.min(128, data.length - off)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
