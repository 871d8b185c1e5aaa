package com.cysano.adadapter;

/**
 * Ad events; each gets the ad type. A listener overrides only the ones it needs.
 */
public abstract class AdListener {
    public void onAdLoaded(int adType) {
    }

    public void onAdFailed(int adType) {
    }

    public void onAdExposure(int adType) {
    }

    public void onAdClosed(int adType) {
    }

    public void onAdClicked(int adType) {
    }

    public void onAdDismissed(int adType) {
    }
}
