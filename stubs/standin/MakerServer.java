// Stands in for the maker's servers (login, VIP token, account deletion, feedback, policy version) on this machine.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * start() serves on a free loopback port and sets the system property cysano.server to its base
 * URL, through which BaseUtil.serverUrl sends the app's server calls here. Every user is a plain
 * user: signed in, never VIP, never paid.
 */
public class MakerServer {
    /** The current policy version; the app shows its policy dialog when this rises. */
    public static volatile int policyVersion = 1;
    private static final List<Map<String, String>> feedback = new ArrayList<>();
    private static String baseUrl;

    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", MakerServer::handle);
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

    private static final String USER = "{\"succ\":true,\"statusCode\":200,\"msg\":\"%s\",\"data\":{\"userId\":\"10001\","
            + "\"accessToken\":\"standin-token\",\"isR\":false,\"overdue\":false,\"timeExpire\":\"\",\"expirationTime\":0}}";

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String reply;
        if (path.endsWith("/transit/addData")) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            synchronized (MakerServer.class) {
                feedback.add(fields);
            }
            reply = "{\"succ\":true,\"msg\":\"ok\"}";
        } else if (path.endsWith("_version.json")) {
            reply = "{\"version\":" + policyVersion + "}";
        } else if (path.equals("/user/login") || path.equals("/user/register")) {
            reply = String.format(USER, "登录成功");
        } else if (path.equals("/user/getToken")) {
            reply = String.format(USER, "您还不是VIP会员");
        } else if (path.equals("/user/getCode") || path.equals("/user/checkCode")
                || path.equals("/user/findPassword") || path.equals("/user/logout")) {
            reply = "{\"succ\":true,\"statusCode\":200,\"msg\":\"成功\",\"data\":\"\"}";
        } else if (path.startsWith("/pay/")) {
            reply = "{\"succ\":false,\"statusCode\":200,\"msg\":\"未支付\"}";
        } else {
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
