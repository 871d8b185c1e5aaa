// Stands in for the maker's servers (login, VIP token, account deletion, feedback, policy version) and WeChat's two API calls on this machine.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * start() serves on a free loopback port and sets the system property cysano.server to its base
 * URL, through which BaseUtil.serverUrl sends the app's server calls here. Users are kept per
 * mobile or per third-party openId, each with its own userId and accessToken; codes and passwords
 * are checked. Every user is a plain user: never VIP, never paid.
 */
public class MakerServer {
    /** The current policy version; the app shows its policy dialog when this rises. */
    public static volatile int policyVersion = 1;
    private static final List<Map<String, String>> feedback = new ArrayList<>();
    /** Users by "loginPlatform:openId" (a phone user by "ZH:mobile"), each {userId, accessToken, password}. */
    private static final Map<String, String[]> users = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int lastUserId = 10000;
    private static String baseUrl;

    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    MakerServer.handle(exchange);
                }
            });
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("cysano.server", baseUrl);
        return baseUrl;
    }

    /** The feedback received so far, each as its form fields. */
    public static synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The code last issued to mobile, as its text message shows it; null if none was sent. */
    public static synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        Map<String, String> in = new LinkedHashMap<>();
        if (body.startsWith("{")) {
            Map<?, ?> json = new Gson().fromJson(body, Map.class);
            for (Map.Entry<?, ?> e : json.entrySet()) {
                in.put((String) e.getKey(), String.valueOf(e.getValue()));
            }
        } else {
            form(body, in);
            form(exchange.getRequestURI().getRawQuery(), in);
        }
        String reply = reply(exchange.getRequestURI().getPath(), in);
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized String reply(String path, Map<String, String> in) {
        String mobile = in.get("mobile");
        String[] user = users.get("ZH:" + mobile);
        boolean codeOk = in.get("code") != null && in.get("code").equals(codes.get(mobile));
        if (path.endsWith("/transit/addData")) {
            feedback.add(in);
            return "{\"succ\":true,\"msg\":\"ok\"}";
        } else if (path.endsWith("_version.json")) {
            return "{\"version\":" + policyVersion + "}";
        } else if (path.equals("/sns/oauth2/access_token")) {
            // Unlike WeChat's access_token call, which checks appid, secret, code and grant_type
            // and also returns expires_in, refresh_token and scope, this stub ignores every field
            // but code and builds both values from it, so the same code always gives the same
            // openid, for example code "x" gives token-x and openid-x.
            return "{\"access_token\":\"token-" + in.get("code") + "\",\"openid\":\"openid-" + in.get("code") + "\"}";
        } else if (path.equals("/sns/userinfo")) {
            // WeChat's userinfo call checks access_token against openid and returns fields such as
            // openid, sex and headimgurl; this stub ignores the token, takes the code back out of
            // openid by dropping its first seven characters, and returns only nickname and unionid
            // built from that code.
            String code = in.get("openid").substring("openid-".length());
            return "{\"nickname\":\"nick-" + code + "\",\"unionid\":\"union-" + code + "\"}";
        } else if (path.equals("/user/getCode")) {
            codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return status(true, "验证码已发送");
        } else if (path.equals("/user/checkCode")) {
            return status(codeOk, codeOk ? "验证码正确" : "验证码错误");
        } else if (path.equals("/user/register")) {
            if (!codeOk || user != null) {
                return status(false, codeOk ? "该手机号已注册" : "验证码错误");
            }
            return user(newUser("ZH:" + mobile, in.get("password")), "注册成功");
        } else if (path.equals("/user/findPassword")) {
            if (!codeOk || user == null) {
                return status(false, codeOk ? "该手机号未注册" : "验证码错误");
            }
            user[2] = in.get("password");
            return status(true, "密码已重置");
        } else if (path.equals("/user/login") && "ZH".equals(in.get("loginPlatform"))) {
            if (user == null || !(codeOk || user[2].equals(in.get("password")))) {
                return status(false, "手机号或密码错误");
            }
            return user(user, "登录成功");
        } else if (path.equals("/user/login")) {
            String key = in.get("loginPlatform") + ":" + in.get("openId");
            return user(users.containsKey(key) ? users.get(key) : newUser(key, null), "登录成功");
        } else if (path.equals("/user/getToken") || path.equals("/user/logout")) {
            for (Iterator<String[]> it = users.values().iterator(); it.hasNext(); ) {
                user = it.next();
                if (user[0].equals(in.get("userId")) && user[1].equals(in.get("accessToken"))) {
                    if (path.equals("/user/getToken")) {
                        return user(user, "token验证成功");
                    }
                    it.remove();
                    return status(true, "账号已注销");
                }
            }
            return status(false, "token验证失败");
        } else if (path.startsWith("/pay/")) {
            return "{\"succ\":false,\"statusCode\":200,\"msg\":\"未支付\"}";
        }
        return null;
    }

    private static String[] newUser(String key, String password) {
        String[] user = {String.valueOf(++lastUserId), UUID.randomUUID().toString().replace("-", ""), password};
        users.put(key, user);
        return user;
    }

    private static String status(boolean succ, String msg) {
        return "{\"succ\":" + succ + ",\"statusCode\":200,\"msg\":\"" + msg + "\"}";
    }

    private static String user(String[] user, String msg) {
        return "{\"succ\":true,\"statusCode\":200,\"msg\":\"" + msg + "\",\"data\":{\"userId\":\"" + user[0] + "\",\"accessToken\":\""
                + user[1] + "\",\"isR\":false,\"overdue\":false,\"timeExpire\":\"\",\"expirationTime\":0}}";
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
