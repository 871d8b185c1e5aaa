/*
 * Static settings shared by the libraries; INSTANCE holds nothing of its own because every field
 * is static. Fields not given a value here start as null, while channel, adChannel and
 * talkingDataAppId start empty.
 */
package com.cysano.common;

import com.cysano.common.permission.bean.PermissionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings for the maker's libraries, filled in by the Application before Common.init.
 */
public class CommonConfig {
    public static final CommonConfig INSTANCE = new CommonConfig();

    /**
     * Read by the privacy and policy dialogs as the permission list they show.
     */
    public static List<PermissionBean> permissionBeans = new ArrayList<>();
    public static boolean networkEnabled, isChinaRegion, showPayEntry, showVipEntry, storeAdsEnabled;
    public static String[] previewDurations;
    /**
     * Each entry becomes one radio button on the feedback screen.
     */
    public static List<String> feedbackOptions = new ArrayList<>();
    /**
     * An adChannel of "tencent", in any letter case, makes AdManager use the Tencent adapter, and
     * appId goes with its init and with each splash request.
     */
    public static String appKey, appSecret, appId, channel = "", adChannel = "", serverBaseUrl, baiduStatKey,
            flurryKey, pushAppKey, pushAppSecret, feedbackEmail, talkingDataAppId = "";
    public static String splashAdId, bannerAdId, interstitialAdId, nativeAdId, rewardAdId, fullScreenAdId,
            feedAdId, drawAdId;
    public static String splashAdKey, bannerAdKey, interstitialAdKey, nativeAdKey, rewardAdKey, fullScreenAdKey,
            feedAdKey, drawAdKey;
    public static String storeAppId, storeAppKey, storeAppSecret, storeBannerAdId, storeSplashAdId,
            storeInterstitialAdId;
    public static String googleAppId, googleBannerAdId, googleInterstitialAdId, googleNativeAdId,
            googleRewardAdId, googleSplashAdId, googleFeedAdId;
}
