package com.cysano.paycommon.payUtils.LocalDataUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.cysano.common.util.SharedPreferencesUtils;
import com.cysano.login.utils.ViewUtils;

/**
 * Copies the login's VIP state into the keys that the screens read: user_info "isVIP" and
 * "deadtime", share_data "isLifetime".
 */
public class LocalDataUtil {
    public static final LocalDataUtil Companion = new LocalDataUtil();

    public void syncLocalData(Context context) {
        SharedPreferences userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String timeExpire = userInfo.getString("timeExpire", "");
        boolean vip = ViewUtils.isVip(context);
        userInfo.edit().putBoolean("isVIP", vip).putString("deadtime", vip ? timeExpire : "").apply();
        SharedPreferencesUtils.put(context, "isLifetime", vip && timeExpire.startsWith("2099"));
    }
}
