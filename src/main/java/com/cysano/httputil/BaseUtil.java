package com.cysano.httputil;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

public class BaseUtil {
    /**
     * The maker's server, under which login, VIP token and account deletion are reached.
     */
    public static String baseUrl = "";

    /**
     * With the system property cysano.server (e.g. http://127.0.0.1:PORT) set, url's
     * scheme://host:port is replaced by it, so that a run reaches this machine; else url as given.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("cysano.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server + url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/]*", "");
    }

    public static String getNonceStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Seconds since the epoch.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * MD5 of "k1=v1&k2=v2&...&key=KEY" over the sorted non-empty parameters, in upper case.
     */
    public static String createSign(String key, SortedMap<Object, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
            Object value = entry.getValue();
            if (value != null && !"".equals(value) && !"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(value).append('&');
            }
        }
        sb.append("key=").append(key);
        try {
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                sign.append(String.format("%02X", b & 0xff));
            }
            return sign.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * noncestr, timestamp and their sign under key, as the login request carries them.
     */
    public static Map<String, String> signedParams(String key) {
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("noncestr", getNonceStr());
        parameters.put("timestamp", String.valueOf(getTimestamp()));
        Map<String, String> params = new HashMap<>();
        params.put("noncestr", (String) parameters.get("noncestr"));
        params.put("timestamp", (String) parameters.get("timestamp"));
        params.put("sign", createSign(key, parameters));
        return params;
    }

    public static String toJson(Map map) {
        return new Gson().toJson(map);
    }
}
