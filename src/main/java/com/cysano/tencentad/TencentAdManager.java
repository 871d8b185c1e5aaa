/*
 * Bridges the app's generic ad requests to an ad SDK. showAd reads an AdBean and, by its numeric
 * type, builds a banner (9), a splash (8) or a native express ad (2, 3, 4) and places it in the
 * bean's container. Each SDK callback is forwarded to the bean's AdListener with the same type
 * number, so callers see one event stream whatever the format. The shared mContainer field is
 * overwritten on every showAd call. The banner, splash and native view fields hold the latest ad
 * of each kind, and destoryAd releases the banner and the native view.
 */
package com.cysano.tencentad;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cysano.adadapter.AdBean;
import com.cysano.adadapter.AdListener;
import com.cysano.adadapter.AdType;
import com.cysano.adadapter.AdsAdapter;
import com.cysano.adadapter.utils.CommonUtils;
import com.cysano.adadapter.utils.ViewUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class TencentAdManager implements AdsAdapter {

    private static final String TAG = TencentAdManager.class.getName();
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private Object interstitialAD;
    /**
     * Container from the most recent showAd or getNativeExpressAD call; the splash case reads it
     * right after setting it, while native callbacks use their own captured copy.
     */
    private ViewGroup mContainer;
    private UnifiedBannerView bannerAD;
    private SplashAD splashAD;
    private int adWidth;
    private int adHeight;
    private boolean isInterstialReady = false;
    private int retryDelayForFailed;
    /**
     * Set when the splash ad is clicked and never cleared here, so after one click on this
     * instance the splash no-ad path no longer opens the target screen.
     */
    private boolean isClickAdBack = false;

    @Override
    public void initAdSdk(Application application, String appId, boolean isStatistics) {
        //腾讯不需要
    }

    @Override
    public void showAd(AdBean bean) {
        // Any exception thrown while building or starting an ad is reported as onAdFailed for the
        // bean's type; failures that arrive later through SDK callbacks are reported by those
        // callbacks instead.
        try {
            // A null bean does nothing and produces no callback at all.
            if (bean != null) {
                final Activity context = bean.getActivity();
                int adType = bean.getAdType();
                final AdListener adListener = bean.getAdListener();
                // splashJum is the screen that the splash no-ad callback opens.
                final Class splashJum = bean.getTargetClass();
                String appId = bean.getAppId();
                mContainer = bean.getContainer();
                // Types 6 and 7 only read a float icon, and type 5 also stores a new plain Object
                // in interstitialAD; none of them requests an ad, and an unlisted type does
                // nothing.
                switch (adType) {
                    case 9:
                        String bannerPosId = bean.getBannerPosId();
                        // A banner whose screen is gone is destroyed before it is replaced.
                        if (bannerAD != null && ((Activity) bannerAD.getContext()).isDestroyed()) {
                            bannerAD.destroy();
                        }
                        // The new banner replaces the field in every case; an old banner whose
                        // activity is still alive is not destroyed and stays in the container it
                        // was added to.
                        bannerAD = new UnifiedBannerView(context, appId, bannerPosId, new UnifiedBannerADListener() {

                            @Override
                            public void onADReceive() {
                                adListener.onAdLoaded(9);
                                // Both a received ad and an exposure clear the shared
                                // AdType.isBannerLoading flag, so whichever arrives first ends the
                                // loading state; a no-ad result leaves the flag as it was.
                                AdType.isBannerLoading = false;
                            }

                            @Override
                            public void onNoAD(AdError error) {
                                adListener.onAdFailed(9);
                            }

                            @Override
                            public void onADExposure() {
                                adListener.onAdExposure(9);
                                AdType.isBannerLoading = false;
                            }

                            @Override
                            public void onADClosed() {
                                adListener.onAdClosed(9);
                            }


                            @Override
                            public void onADClicked() {
                                adListener.onAdClicked(9);
                            }

                            @Override
                            public void onADLeftApplication() {
                                // Leaving the app is reported to the listener as a dismissal of
                                // the banner, not as a close.
                                adListener.onAdDismissed(9);
                            }

                            @Override
                            public void onADOpenOverlay() {
                            }

                            @Override
                            public void onADCloseOverlay() {
                            }


                        });
                        bannerAD.setRefresh(120);//刷新时间,根据策略
                        // The view is attached to the container before loadAD, so the banner fills
                        // in place once the SDK delivers it.
                        mContainer.addView(bannerAD);
                        bannerAD.loadAD();
                        break;

                    case 7:
                        bean.getLeftFloatIcon();
                        break;

                    case 5:
                        bean.getRightFloatIcon();
                        interstitialAD = new Object();
                        break;

                    case 6:
                        bean.getBottomFloatIcon();
                        break;


                    case 2:
                        getNativeExpressAD(bean, 2);
                        break;

                    case 3:
                        getNativeExpressAD(bean, 3);
                        break;

                    case 8://开屏
                        mContainer = bean.getContainer();
                        String splashPosId = bean.getSplashPosId();
                        // Here onADPresent is forwarded as exposure and onADExposure as loaded;
                        // onADLoaded and onADTick forward nothing to the listener.
                        splashAD = new SplashAD(context, null, appId, splashPosId, new SplashADListener() {

                            @Override
                            public void onADDismissed() {
                                // Dismissal is only forwarded; this class opens the target screen
                                // itself only on the no-ad path.
                                adListener.onAdDismissed(8);
                                Log.d(TAG, "onAdDismissed");
                            }

                            @Override
                            public void onNoAD(AdError error) {
                                adListener.onAdFailed(8);
                                Log.d(TAG, "onNoAD");
                                if (!isClickAdBack) {
                                    // 未点击过广告时跳转到目标页面
                                    CommonUtils.jumpToActivity(context, splashJum);
                                }
                            }

                            @Override
                            public void onADPresent() {
                                Log.d(TAG, "onADPresent");
                                adListener.onAdExposure(8);
                            }

                            @Override
                            public void onADClicked() {
                                adListener.onAdClicked(8);
                                Log.d(TAG, "onADClicked");
                                isClickAdBack = true;
                            }

                            @Override
                            public void onADTick(long millisUntilFinished) {
                                Log.d(TAG, "onADTick-》" + millisUntilFinished);
                            }

                            @Override
                            public void onADExposure() {
                                Log.d(TAG, "onADExposure");
                                adListener.onAdLoaded(8);
                            }

                            @Override
                            public void onADLoaded(long expireTimestamp) {
                            }
                        }, 0);
                        // fetchAndShowIn loads and shows in one step, placing the splash in the
                        // container just read from the bean.
                        splashAD.fetchAndShowIn(mContainer);

                        break;


                    case 4:
                        getNativeExpressAD(bean, 4);
                        break;


                }
            }
        } catch (Exception e) {
            if (bean.getAdListener() != null) {
                bean.getAdListener().onAdFailed(bean.getAdType());
            }
        }

    }

    @Override
    public void disPlayInterstitialAd() {

    }

    /**
     * Sizes a banner to the full screen width at a 6.4 to 1 aspect: a 1080 pixel wide display
     * gives 1080 / 6.4 = 168.75, rounded to a height of 169.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void destoryAd() {
        if (bannerAD != null) {
            bannerAD.destroy();
        }
        if (interstitialAD != null) {
            interstitialAD = null;
        }

        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    /**
     * 获取广告展示数据
     */
    public void getNativeExpressAD(AdBean bean, final int adType) {
        // Requests one native express ad and, when it arrives, swaps it into the bean's container
        // in place of the previous native view; every callback reports the adType passed in, so
        // types 2, 3 and 4 share this path.
        final Activity activity = bean.getActivity();
        mContainer = bean.getContainer();
        final ViewGroup container = mContainer;
        String posId = bean.getNativePosId();
        final AdListener adListener = bean.getAdListener();
        // A width of 320 with ADSize.AUTO_HEIGHT lets the SDK choose the height to fit the ad's
        // content.
        nativeExpressAD = new NativeExpressAD(activity, new ADSize(320, ADSize.AUTO_HEIGHT), bean.getAppId(), posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // A load with no fill and a failed render both report onAdFailed, so a listener
                // cannot tell the two apart.
                adListener.onAdFailed(adType);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // Only the first view is used, matching the count of 1 requested by loadAD; an
                // empty list adds nothing yet still reports onAdLoaded below.
                if (adList.size() > 0) {
                    Log.d(TAG, "onADLoaded");
                    if (nativeExpressADView != null) {
                        // The previous native view is destroyed before the field is replaced, so
                        // only one native view is held at a time.
                        nativeExpressADView.destroy();
                    }
                    nativeExpressADView = adList.get(0);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    // The container of this request, even if a showAd call came in the meantime.
                    ViewUtil.addViewToContainer(container, nativeExpressADView, lp);
                    // render runs after the view is attached; its result arrives in onRenderFail
                    // or onRenderSuccess, and only failure is forwarded.
                    nativeExpressADView.render();
                }
                adListener.onAdLoaded(adType);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                adListener.onAdFailed(adType);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                adListener.onAdExposure(adType);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                adListener.onAdClicked(adType);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
            }
        });
        // Video options are set before loadAD so they apply to this request; video creatives start
        // muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.loadAD(1);
    }


}
