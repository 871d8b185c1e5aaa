/*
 * Parses Alipay's auth result map into four string fields. resultStatus is taken straight from the
 * map. The "result" string is split on & into key=value pairs, and only result_code, user_id and
 * alipay_open_id are kept. A null map, or an empty result, leaves the remaining fields null.
 */
package com.cysano.paycommon.payUtils.alipayUtils;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's auth result: resultStatus, and in result the result_code, user_id and alipay_open_id.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String userId;
    private String openId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no = are skipped. Splitting at the first = keeps any later = inside the
            // value.
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // With removeBrackets, one pair of surrounding quotes is dropped, so "abc" becomes
            // abc. The length check keeps a lone quote character as it is.
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("user_id")) {
                userId = value;
            } else if (key.equals("alipay_open_id")) {
                openId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }
}
