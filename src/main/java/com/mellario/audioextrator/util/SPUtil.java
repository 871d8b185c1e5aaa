package com.mellario.audioextrator.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time flags: the single-purchase offer has been shown (oncePrice) and the coupon dialog has
 * been shown (onceFirst). init must run first (MyApplication.onCreate).
 */
public class SPUtil {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    public static boolean getOncePrice() {
        return sp.getBoolean("oncePrice", false);
    }

    public static void setOncePrice(boolean shown) {
        sp.edit().putBoolean("oncePrice", shown).apply();
    }

    public static boolean getOnceFirst() {
        return sp.getBoolean("onceFirst", false);
    }

    public static void setOnceFirst(boolean shown) {
        sp.edit().putBoolean("onceFirst", shown).apply();
    }
}
