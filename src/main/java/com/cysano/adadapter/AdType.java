package com.cysano.adadapter;

public class AdType {
    /**
     * Set when a banner is requested, cleared when one arrives or is shown.
     */
    public static boolean isBannerLoading;
}
