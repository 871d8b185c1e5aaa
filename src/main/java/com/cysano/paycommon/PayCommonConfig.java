package com.cysano.paycommon;

import android.content.Context;

import com.cysano.common.CommonConfig;

/**
 * Login and pay settings, filled in by the Application. The names follow the callers' use:
 * orderId is the WeChat auth state and the sign key, openId the WeChat app id, payToken its secret,
 * accessToken the Alipay app id, productId the QQ app id; redirectUrl, callbackUrl and userId go to
 * Weibo's AuthInfo.
 */
public class PayCommonConfig {
    public static final PayCommonConfig INSTANCE = new PayCommonConfig();

    public static String orderId, openId, payToken, accessToken, appKey, appSecret, productId, userId,
            redirectUrl, callbackUrl;
    public static Class wechatPayClass, aliPayClass;
    public static boolean[] featureFlags;
    public static double oneMonthPrice, threeMonthPrice, oneYearPrice, amount;
    public static boolean debugMode;
    public static String productType;
    public static String avatarUrl, nickName;
    /**
     * The configured channel, as CommonConfig holds it when this class is first used.
     */
    public static String channel = CommonConfig.channel;
    public static PayManager payManager = new PayManager();

    public boolean isLogin(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("isLogin", false);
    }
}
