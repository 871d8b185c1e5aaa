package com.cysano.alipaycommon.base;

import android.content.Context;

import com.cysano.login.utils.ViewUtils;

public class AliPayCommonConfig {
    public static final AliPayCommonConfig sharedCommonConfig = new AliPayCommonConfig();

    /**
     * Whether the bought product (VIP) is in force.
     */
    public boolean getProductIsValid(Context context) {
        return ViewUtils.isVip(context);
    }
}
