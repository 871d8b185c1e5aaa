/*
 * Builds Alipay request strings on the device. Two builders fill the fixed fields of an auth
 * request and of an app-pay order. buildOrderParam turns a map into a url-encoded query, and
 * getSign signs the same pairs unencoded with a PKCS8 RSA private key. Both go through join, which
 * sorts the keys, so the signed text and the sent text list pairs in the same order.
 */
package com.cysano.paycommon.payUtils.alipayUtils;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Builds and signs the Alipay auth and order strings on the device.
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildAuthInfoMap(String appId, String pid, String targetId, boolean rsa2) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("pid", pid);
        map.put("apiname", "com.alipay.account.auth");
        map.put("methodname", "alipay.open.auth.sdk.code.get");
        map.put("app_name", "mc");
        map.put("biz_type", "openservice");
        map.put("product_id", "APP_FAST_LOGIN");
        map.put("scope", "kuaijie");
        map.put("target_id", targetId);
        map.put("auth_type", "AUTHACCOUNT");
        // rsa2 only names the sign type here; getSign must get the same flag for the signature to
        // match it.
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return map;
    }

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, double price, String subject) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        // biz_content is JSON built by string concatenation, with subject inserted as given. price
        // prints through Double.toString, e.g. 30.0, or 1.0E7 from ten million up. out_trade_no is
        // a fresh 32-character hex UUID for each order.
        map.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + price + "\",\"subject\":\"" + subject + "\",\"out_trade_no\":\""
                + UUID.randomUUID().toString().replace("-", "") + "\"}");
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The timestamp uses the device's local time zone and default locale.
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        map.put("version", "1.0");
        return map;
    }

    /**
     * key=urlencoded(value) pairs in key order, joined by &.
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * "sign=" and the url-encoded RSA (or RSA2) signature of the plain pairs; "sign=" alone when the
     * key cannot sign.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        String sign = "";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            // rsaKey is the Base64 of a PKCS8 private key. Any failure in decoding, key parsing or
            // signing lands in the catch and leaves sign empty.
            signature.initSign(keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT))));
            signature.update(join(map, false).getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line before it is url-encoded for the query.
            sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "sign=" + sign;
    }

    private static String join(Map<String, String> map, boolean encode) {
        // Sorting the keys makes the order independent of HashMap iteration.
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // A null value is written as an empty string, so a null pid gives "pid=".
            String value = map.get(key) == null ? "" : map.get(key);
            try {
                // The & goes in only before the second and later pairs, so the result has no
                // leading or trailing separator.
                sb.append(sb.length() > 0 ? "&" : "").append(key).append('=')
                        .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (Exception e) {
                // If encoding throws, the raw value is appended alone.
                sb.append(value);
            }
        }
        return sb.toString();
    }
}
