/*
 * Stand-in for the game platform's server (the SDK's login, register, SMS, pay and web pages) and
 * for WeChat's web API (/sns/oauth2/access_token and /sns/userinfo) and Weibo's user info
 * (/2/users/show.json), on one JDK HttpServer bound to the loopback address. Everything is kept in
 * memory. Protocol: POST form fields "data" (the request's plain JSON) and "authkey"; answer
 * {code,msg,data} with data encrypted by AES/ECB/PKCS5Padding under the authkey's UTF-8 bytes, then
 * Base64. JSON by Gson, so it runs alone:
 * java -cp <classes>:gson.jar platform.PlatformServer [port]
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {
    private static final int CODE_OK = 200;
    private static final int CODE_BAD_LOGIN = 1001;
    private static final int CODE_NAME_TAKEN = 1002;
    private static final int CODE_BAD_SMS = 1003;
    private static final int CODE_MOBILE_TAKEN = 1004;
    private static final int CODE_BAD_REQUEST = 1005;
    private static final int CODE_UNPAID = 402;

    private static final String SMS_REGISTER = "1";
    private static final String SMS_LOGIN = "2";

    private static final String NOTICE = "欢迎来到游戏平台!";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    // In-memory state; every access holds the server's lock.
    private int nextMemId = 10001;
    private final Map<String, User> usersByName = new HashMap<String, User>();
    private final Map<String, User> usersByMobile = new HashMap<String, User>();
    private final Map<String, User> usersByThirdId = new HashMap<String, User>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> lastSmsCodes = new HashMap<String, String>();
    private boolean paid;

    private static class User {
        String memId;
        String username;
        String password;
        String mobile;
        String nickname;
    }

    /**
     * Starts the server on the loopback address at this port (0: any free port).
     */
    public PlatformServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=utf-8", "server error: " + e);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /**
     * "http://localhost:<port>".
     */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The last SMS code sent to this mobile (of any sms type), or null when none was sent.
     */
    public synchronized String smsCode(String mobile) {
        return lastSmsCodes.get(mobile);
    }

    /**
     * The nickname that the last third-party login from userfrom with this openid sent, or null.
     */
    public synchronized String nickname(String userfrom, String openid) {
        User user = usersByThirdId.get(userfrom + ":" + openid);
        return user == null ? null : user.nickname;
    }

    /**
     * Whether /pay/order answers paid (200) or unpaid (402); unpaid until set true.
     */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Runs the server on port args[0] (default 8686) until killed.
     */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        PlatformServer platformServer = new PlatformServer(port);
        System.out.println(platformServer.baseUrl());
        Thread.currentThread().join();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/web/") && path.length() > "/web/".length()) {
            String page = path.substring("/web/".length());
            // the page's name is shown as is; escape it for HTML
            page = page.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            send(exchange, 200, "text/html; charset=utf-8",
                    "<html><head><title>" + page + "</title></head><body><h1>" + page + "</h1></body></html>");
            return;
        }
        if ("/sns/oauth2/access_token".equals(path)) {
            sendJson(exchange, wechatAccessToken(parseForm(exchange.getRequestURI().getRawQuery())));
            return;
        }
        if ("/sns/userinfo".equals(path)) {
            sendJson(exchange, wechatUserInfo(parseForm(exchange.getRequestURI().getRawQuery())));
            return;
        }
        if ("/2/users/show.json".equals(path)) {
            sendJson(exchange, weiboUserInfo(parseForm(exchange.getRequestURI().getRawQuery())));
            return;
        }
        if (!"/user/login".equals(path) && !"/user/loginm".equals(path) && !"/user/register".equals(path)
                && !"/user/registerm".equals(path) && !"/sms/send".equals(path) && !"/pay/order".equals(path)) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
            return;
        }

        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String authkey = form.get("authkey");
        JsonObject request = null;
        try {
            JsonElement element = JsonParser.parseString(form.get("data") == null ? "" : form.get("data"));
            if (element.isJsonObject()) {
                request = element.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            request = null;
        }
        Answer answer;
        if (request == null || authkey == null || authkey.getBytes(StandardCharsets.UTF_8).length != 16) {
            answer = Answer.error(CODE_BAD_REQUEST, "参数错误");
        } else {
            synchronized (this) {
                if ("/user/login".equals(path)) {
                    answer = login(request);
                } else if ("/user/loginm".equals(path)) {
                    answer = loginMobile(request);
                } else if ("/user/register".equals(path)) {
                    answer = register(request);
                } else if ("/user/registerm".equals(path)) {
                    answer = registerMobile(request);
                } else if ("/sms/send".equals(path)) {
                    answer = sendSms(request);
                } else {
                    answer = payOrder(request);
                }
            }
        }

        JsonObject body = new JsonObject();
        body.addProperty("code", answer.code);
        body.addProperty("msg", answer.msg);
        if (answer.data == null) {
            body.add("data", JsonNull.INSTANCE);
        } else {
            body.add("data", new JsonPrimitive(encrypt(gson.toJson(answer.data), authkey)));
        }
        sendJson(exchange, body);
    }

    // ---- platform handlers (called holding the lock) ----

    /**
     * Account login {username,password}, or third-party login when the JSON has userfrom and openid.
     */
    private Answer login(JsonObject request) {
        String userfrom = field(request, "userfrom");
        String openid = field(request, "openid");
        if (userfrom != null && openid != null) {
            String thirdId = userfrom + ":" + openid;
            User user = usersByThirdId.get(thirdId);
            if (user == null) {
                user = newUser();
                user.username = userfrom + "_" + user.memId;
                usersByName.put(user.username, user);
                usersByThirdId.put(thirdId, user);
            }
            String nickname = field(request, "nickname");
            if (nickname != null) {
                user.nickname = nickname;
            }
            System.out.println("[platform] third-party login " + thirdId + " -> " + user.username
                    + " (" + user.nickname + ")");
            return loggedIn(user, "登录成功");
        }
        String username = field(request, "username");
        String password = field(request, "password");
        if (username == null || password == null) {
            return Answer.error(CODE_BAD_REQUEST, "参数错误");
        }
        User user = usersByName.get(username);
        if (user == null || !password.equals(user.password)) {
            return Answer.error(CODE_BAD_LOGIN, "用户名或密码错误");
        }
        return loggedIn(user, "登录成功");
    }

    /**
     * Mobile login {mobile,smscode,password,smstype} with a login-type ("2") SMS code; a new mobile
     * gets a user named after it.
     */
    private Answer loginMobile(JsonObject request) {
        String mobile = field(request, "mobile");
        String smscode = field(request, "smscode");
        if (mobile == null || smscode == null) {
            return Answer.error(CODE_BAD_REQUEST, "参数错误");
        }
        if (!checkSms(mobile, SMS_LOGIN, smscode)) {
            return Answer.error(CODE_BAD_SMS, "验证码错误");
        }
        User user = usersByMobile.get(mobile);
        if (user == null) {
            if (usersByName.containsKey(mobile)) {
                return Answer.error(CODE_NAME_TAKEN, "用户名已存在");
            }
            user = newUser();
            user.username = mobile;
            user.password = field(request, "password");
            user.mobile = mobile;
            usersByName.put(mobile, user);
            usersByMobile.put(mobile, user);
        }
        smsCodes.remove(mobile + "/" + SMS_LOGIN);
        return loggedIn(user, "登录成功");
    }

    /**
     * User-name register {username,password}.
     */
    private Answer register(JsonObject request) {
        String username = field(request, "username");
        String password = field(request, "password");
        if (username == null || password == null) {
            return Answer.error(CODE_BAD_REQUEST, "参数错误");
        }
        if (usersByName.containsKey(username)) {
            return Answer.error(CODE_NAME_TAKEN, "用户名已存在");
        }
        User user = newUser();
        user.username = username;
        user.password = password;
        usersByName.put(username, user);
        return loggedIn(user, "注册成功");
    }

    /**
     * Mobile register {mobile,password,smscode,smstype} with a register-type ("1") SMS code; the
     * user is named after the mobile.
     */
    private Answer registerMobile(JsonObject request) {
        String mobile = field(request, "mobile");
        String password = field(request, "password");
        String smscode = field(request, "smscode");
        if (mobile == null || password == null || smscode == null) {
            return Answer.error(CODE_BAD_REQUEST, "参数错误");
        }
        if (!checkSms(mobile, SMS_REGISTER, smscode)) {
            return Answer.error(CODE_BAD_SMS, "验证码错误");
        }
        if (usersByMobile.containsKey(mobile)) {
            return Answer.error(CODE_MOBILE_TAKEN, "手机号已注册");
        }
        if (usersByName.containsKey(mobile)) {
            return Answer.error(CODE_NAME_TAKEN, "用户名已存在");
        }
        smsCodes.remove(mobile + "/" + SMS_REGISTER);
        User user = newUser();
        user.username = mobile;
        user.password = password;
        user.mobile = mobile;
        usersByName.put(mobile, user);
        usersByMobile.put(mobile, user);
        return loggedIn(user, "注册成功");
    }

    /**
     * {mobile,smstype}: a new 6-digit code for that mobile and type, printed to the console.
     */
    private Answer sendSms(JsonObject request) {
        String mobile = field(request, "mobile");
        String smstype = field(request, "smstype");
        if (mobile == null || smstype == null) {
            return Answer.error(CODE_BAD_REQUEST, "参数错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "/" + smstype, code);
        lastSmsCodes.put(mobile, code);
        System.out.println("[platform] sms code for " + mobile + " (type " + smstype + "): " + code);
        return Answer.ok("发送成功", new JsonObject());
    }

    /**
     * Logs the order (CustomPayParam JSON); paid: money = product_price * product_count.
     */
    private Answer payOrder(JsonObject request) {
        BigDecimal price;
        BigDecimal count;
        try {
            JsonElement priceElement = request.get("product_price");
            JsonElement countElement = request.get("product_count");
            if (priceElement == null || priceElement.isJsonNull() || countElement == null || countElement.isJsonNull()) {
                return Answer.error(CODE_BAD_REQUEST, "参数错误");
            }
            price = priceElement.getAsBigDecimal();
            count = countElement.getAsBigDecimal();
        } catch (RuntimeException e) {
            return Answer.error(CODE_BAD_REQUEST, "参数错误");
        }
        System.out.println("[platform] order " + field(request, "cp_order_id") + " product "
                + field(request, "product_id") + " (" + field(request, "product_name") + ") " + price + " x " + count
                + (paid ? " paid" : " unpaid") + ": " + gson.toJson(request));
        if (!paid) {
            return Answer.error(CODE_UNPAID, "未支付");
        }
        JsonObject data = new JsonObject();
        data.addProperty("money", price.multiply(count).doubleValue());
        data.addProperty("msg", "支付成功");
        return Answer.ok("支付成功", data);
    }

    private User newUser() {
        User user = new User();
        user.memId = String.valueOf(nextMemId++);
        return user;
    }

    /**
     * A fresh cp_user_token for the user, and the login/register result data.
     */
    private Answer loggedIn(User user, String msg) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        JsonObject data = new JsonObject();
        data.addProperty("mem_id", user.memId);
        data.addProperty("mem_username", user.username);
        data.addProperty("cp_user_token", token.toString());
        data.addProperty("notice", NOTICE);
        return Answer.ok(msg, data);
    }

    private boolean checkSms(String mobile, String smstype, String code) {
        return code.equals(smsCodes.get(mobile + "/" + smstype));
    }

    // ---- WeChat web API ----

    private JsonObject wechatAccessToken(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        String code = query.get("code");
        if (code == null || code.length() == 0) {
            answer.addProperty("errcode", 40029);
            answer.addProperty("errmsg", "invalid code");
            return answer;
        }
        // Any non-empty code is accepted, and appid, secret and grant_type are ignored. The token
        // and openid are the code with a fixed prefix, and no refresh_token or scope is returned.
        // WeChat's /sns/oauth2/access_token instead checks the code against the app and returns
        // both of those fields.
        answer.addProperty("access_token", "wxtoken_" + code);
        answer.addProperty("openid", "wxopenid_" + code);
        answer.addProperty("expires_in", 7200);
        return answer;
    }

    /**
     * Neither access_token nor openid is checked. Every caller gets the same nickname and an empty
     * headimgurl, unlike WeChat's /sns/userinfo, which validates the token and returns that user's
     * own profile.
     */
    private JsonObject wechatUserInfo(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        answer.addProperty("openid", query.get("openid"));
        answer.addProperty("nickname", "微信用户");
        answer.addProperty("headimgurl", "");
        return answer;
    }

    // ---- Weibo web API ----

    private JsonObject weiboUserInfo(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        String uid = query.get("uid");
        // Only the presence of uid and access_token is checked; the token's value is ignored, and
        // screen_name is not accepted in place of uid. This error body carries only an error
        // field. Weibo's users/show.json validates the token and adds error_code and request to
        // its errors.
        if (uid == null || uid.length() == 0 || query.get("access_token") == null) {
            answer.addProperty("error", "missing uid or access_token");
            return answer;
        }
        answer.addProperty("id", uid);
        // The name is a fixed prefix plus the uid, not the account's real screen name as Weibo
        // would return.
        answer.addProperty("name", "微博用户" + uid);
        answer.addProperty("profile_image_url", "");
        return answer;
    }

    // ---- plumbing ----

    private static class Answer {
        final int code;
        final String msg;
        final JsonObject data;

        Answer(int code, String msg, JsonObject data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        static Answer ok(String msg, JsonObject data) {
            return new Answer(CODE_OK, msg, data);
        }

        static Answer error(int code, String msg) {
            return new Answer(code, msg, null);
        }
    }

    /**
     * A string field of the request, or null when it is missing, null or empty.
     */
    private static String field(JsonObject request, String name) {
        JsonElement element = request.get(name);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return null;
        }
        String value = element.getAsString();
        return value.length() == 0 ? null : value;
    }

    private static String encrypt(String plain, String authkey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(authkey.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<String, String>();
        if (encoded == null || encoded.length() == 0) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    private void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
