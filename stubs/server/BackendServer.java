// Stand-in for the app's backend (index.php?r=app/ROUTE under /h5/web/ and /shanxih5/web/) and
// for WeChat's sns/oauth2/access_token, which can't be had here. Its lists and first account
// come from data.json beside it; accounts made by r=app/reg live while it runs.
// Run: mvn -q compile exec:java -Dexec.mainClass=server.BackendServer -Dexec.args=PORT
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** The keys that the app's callers encrypt their token with. */
    private static final String[] KEYS = {"AES_KEY_16_BYTES", "YOUR_AES_KEY", "YOUR_AES_KEY_16B"};
    /** The account field that each check route looks at, and its message when taken. */
    private static final Map<String, String[]> CHECKS = new HashMap<>();

    static {
        CHECKS.put("checkusername", new String[]{"user_name", "用户名已被注册"});
        CHECKS.put("checkmobilephone", new String[]{"mobilephone", "手机号已被注册"});
        CHECKS.put("checkmoidcard", new String[]{"idcard", "身份证号已被注册"});
        CHECKS.put("checkcardno1", new String[]{"cardno1", "证书管理号已被注册"});
        CHECKS.put("checkcardno2", new String[]{"cardno2", "证书管理号已被注册"});
    }

    /** The lists, the version and the accounts; tests may change them. */
    public final JSONObject data;
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> query = form(uri.getRawQuery());
            String path = uri.getPath();
            if (path.endsWith("/sns/oauth2/access_token")) {
                send(exchange, 200, accessToken(query.get("code")));
            } else if (path.equals(URI.create(data.getString("apkUrl")).getPath())) {
                send(exchange, 200, data.getString("apk").getBytes(StandardCharsets.UTF_8));
            } else if ((path.equals("/h5/web/index.php") || path.equals("/shanxih5/web/index.php"))
                    && query.getOrDefault("r", "").startsWith("app/")) {
                String token = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("token");
                Object answer = route(query.get("r").substring(4), token == null ? new JSONObject() : decrypt(token));
                if (answer == null) {
                    send(exchange, 404, new JSONObject());
                } else {
                    send(exchange, 200, answer);
                }
            } else {
                send(exchange, 404, new JSONObject());
            }
        } catch (RuntimeException e) {
            send(exchange, 400, answer("0", e.getMessage()));
        }
    }

    private Object route(String route, JSONObject request) {
        JSONArray users = data.getJSONArray("users");
        switch (route) {
            case "provlist":
                return data.getJSONArray("provinces");
            case "version": {
                JSONObject version = new JSONObject();
                version.put("version", data.getString("version"));
                version.put("url", data.getString("apkUrl"));
                return answer("1", "").fluentPut("data", version);
            }
            case "getgenderid":
                return answer("1", "").fluentPut("data", data.getJSONArray("genders"));
            case "getcardtypeid":
                return answer("1", "").fluentPut("data", data.getJSONArray("cardtypes"));
            case "gettypeid":
                return answer("1", "").fluentPut("data", data.getJSONArray("types"));
            case "getcityid": {
                JSONArray cities = data.getJSONObject("cities").getJSONArray(request.getString("provid"));
                return answer("1", "").fluentPut("data", cities == null ? new JSONArray() : cities);
            }
            case "check":
                return find(users, "user_name", request.getString("user_name")) == null
                        ? answer("1", "用户名可用") : answer("0", "用户名已被注册");
            case "login": {
                JSONObject user = find(users, "user_name", request.getString("user_name"));
                if (user == null) {
                    return answer("0", "账号不存在");
                }
                JSONObject account = new JSONObject().fluentPut("fk_const_provid", user.getString("fk_const_provid"));
                if (!user.getString("password").equals(request.getString("password"))) {
                    return answer("0", "密码错误").fluentPut("data", account);
                }
                return answer("1", "登录成功").fluentPut("data", account.fluentPut("id", user.getString("id")));
            }
            case "sendsms": {
                String phone = request.getString("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return answer("0", "手机号格式不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                JSONObject user = find(users, "mobilephone", phone);
                JSONObject sent = new JSONObject().fluentPut("content", code)
                        .fluentPut("member_id", user == null ? "" : user.getString("id"));
                return answer("1", "发送成功").fluentPut("data", sent);
            }
            case "resetpassword": {
                JSONObject user = find(users, "id", request.getString("userid"));
                if (user == null) {
                    return answer("0", "用户不存在");
                }
                user.put("password", request.getString("password"));
                return answer("1", "找回成功");
            }
            case "reg": {
                String phone = request.getString("mobilephone");
                if (phone == null || !request.getString("code").equals(codes.get(phone))) {
                    return answer("0", "验证码不正确");
                }
                for (String[] check : CHECKS.values()) {
                    String value = request.getString(check[0]);
                    if (value != null && !value.isEmpty() && find(users, check[0], value) != null) {
                        return answer("0", check[1]);
                    }
                }
                JSONObject user = new JSONObject(request);
                user.remove("action");
                user.remove("code");
                user.put("id", String.valueOf(users.size() + 1));
                users.add(user);
                codes.remove(phone);
                return answer("1", "注册成功");
            }
            case "openidlogin": {
                String openid = request.getString("openid");
                JSONObject user = openid == null || openid.isEmpty() ? null : find(users, "openid", openid);
                if (user == null) {
                    return answer("0", "微信尚未绑定");
                }
                JSONObject account = new JSONObject().fluentPut("id", user.getString("id")).fluentPut("openid", openid);
                return answer("1", "登录成功").fluentPut("data", account);
            }
            default:
                String[] check = CHECKS.get(route);
                if (check == null) {
                    return null;
                }
                return find(users, check[0], request.getString("value")) == null ? answer("1", "可以使用") : answer("0", check[1]);
        }
    }

    /** WeChat's access_token answer: the openid and unionid are made from the code; no unionid unless openPlatform. */
    private JSONObject accessToken(String code) {
        if (code == null || code.isEmpty()) {
            return new JSONObject().fluentPut("errcode", 40029).fluentPut("errmsg", "invalid code");
        }
        // WeChat's reply also carries refresh_token and scope, which this stub leaves out.
        return new JSONObject().fluentPut("access_token", "token_" + code).fluentPut("expires_in", 7200)
                .fluentPut("openid", "openid_" + code).fluentPut("unionid", data.getBooleanValue("openPlatform") ? "unionid_" + code : null);
    }

    private static JSONObject answer(String errorCode, String errorMsg) {
        return new JSONObject(true).fluentPut("errorCode", errorCode).fluentPut("errorMsg", errorMsg);
    }

    private static JSONObject find(JSONArray users, String field, String value) {
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getString(field) != null && users.getJSONObject(i).getString(field).equals(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The token's JSON: AES/ECB/PKCS5Padding under whichever known key (zero-padded to 16 bytes) opens it. */
    private static JSONObject decrypt(String token) {
        byte[] encrypted = Base64.getDecoder().decode(token);
        for (String key : KEYS) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
                String json = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
                if (json.startsWith("{")) {
                    return JSON.parseObject(json);
                }
            } catch (Exception e) {
                // not this key
            }
        }
        throw new IllegalArgumentException("token无效");
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : JSON.toJSONString(answer, SerializerFeature.BrowserCompatible).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
