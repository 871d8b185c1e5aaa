/*
 * Static access to the coupon state kept in the private "new_vip_pref" preferences, plus the
 * regular one-year price. apply() writes to disk later, but reads through the same preferences see
 * the new value at once.
 */
package com.mellario.audioextrator.fragment;

import android.content.Context;

import com.mellario.audioextrator.MyApplication;

public class VipHelper {
    /**
     * Regular one-year price, shown in the plan list and charged whenever the coupon price does
     * not apply.
     */
    public static double price = 34.99;

    public static boolean hasTakenCoupon() {
        return MyApplication.getAppContext().getSharedPreferences("new_vip_pref", Context.MODE_PRIVATE).getBoolean("has_take_coupon", false);
    }

    public static void setTakenCoupon(boolean hasTakeCoupon) {
        MyApplication.getAppContext().getSharedPreferences("new_vip_pref", Context.MODE_PRIVATE).edit().putBoolean("has_take_coupon", hasTakeCoupon).apply();
    }

    public static boolean hasUsedCoupon() {
        return MyApplication.getAppContext().getSharedPreferences("new_vip_pref", Context.MODE_PRIVATE).getBoolean("has_used_coupon",false);
    }

    public static void setUsedCoupon(boolean hasUsedCoupon) {
        MyApplication.getAppContext().getSharedPreferences("new_vip_pref", Context.MODE_PRIVATE).edit().putBoolean("has_used_coupon", hasUsedCoupon).apply();
    }
}
