package com.cysano.adadapter;

import android.app.Application;

/**
 * One ad network behind the ad calls of the app.
 */
public interface AdsAdapter {
    void initAdSdk(Application application, String appId, boolean isStatistics);

    void showAd(AdBean bean);

    void disPlayInterstitialAd();

    void destoryAd();
}
