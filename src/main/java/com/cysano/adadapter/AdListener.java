package com.cysano.adadapter;

/**
 * Ad events; each gets the ad type. A listener overrides only the ones it needs.
 */
public interface AdListener {
    default void onAdLoaded(int adType) {
    }

    default void onAdFailed(int adType) {
    }

    default void onAdExposure(int adType) {
    }

    default void onAdClosed(int adType) {
    }

    default void onAdClicked(int adType) {
    }

    default void onAdDismissed(int adType) {
    }
}
