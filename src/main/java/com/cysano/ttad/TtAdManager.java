/*
 * Wraps an ad SDK's reward-video flow behind one shared INSTANCE. init starts the SDK and obtains
 * its manager, loadRewardVideo requests an ad and stores it, and showRewardVideo plays the stored
 * ad once. The calls depend on that order, since loadRewardVideo builds its request object from
 * the manager set by init. SDK events during loading and playback are logged, and the ones a
 * caller needs are forwarded to the TtAdListener passed to loadRewardVideo.
 */
package com.cysano.ttad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class TtAdManager {
    public static final TtAdManager INSTANCE = new TtAdManager();
    private TTAdManager adManager;
    private TTAdNative adNative;
    /**
     * Holds the most recently loaded ad that has not yet been shown; set in onRewardVideoAdLoad
     * and cleared by showRewardVideo.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Tracks an active download only so the in-progress message is logged once per download rather
     * than on every progress callback; onIdle resets it.
     */
    private boolean isDownloading = false;


    /**
     * Plays the stored ad once and drops the reference, so a second call without a new load shows
     * the network toast instead of replaying.
     */
    public void showRewardVideo(Activity activity) {
        if (rewardVideoAd != null) {
//在获取到广告后展示
            rewardVideoAd.showRewardVideoAd(activity);
            rewardVideoAd = null;
        } else {
            Toast.makeText(activity, "请检查网络状态！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The SDK is initialised on every call, but adManager is taken only by the first call that
     * finds it null.
     */
    public void init(Application context, String appId, String appName, boolean isDebug) {
        //TTAdSdk.init初始化sdk
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(isDebug) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build());
//获取tt_pangle组件管理类的实例
        if (adManager == null)
            adManager = TTAdSdk.getAdManager();
    }


    /***
     * 加载激励视频
     */
    public void loadRewardVideo(Context context, String codeId, int orientation, final TtAdListener listener) {
//通过TTAdManager获取TTAdNative对象，用于请求广告。只调用一次
        if (adNative == null && adManager != null) {
            // adNative is built from the first context passed in and reused for every later load,
            // including loads from other screens.
            adNative = adManager.createAdNative(context);
        }

// 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setOrientation(orientation)
                .build();

//请求广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors reach the caller only as the SDK's message text; the numeric code is
                // dropped.
                Log.i("http", message);
                listener.onFailed(message);
            }

//视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {

                // The caller is not told when caching finishes; onLoaded fires earlier, at
                // onRewardVideoAdLoad, so an immediate show may stream the video rather than play
                // the cached copy.
                Log.i("http", "rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i("http", "rewardVideoAd loaded");
                // onLoaded runs once the ad is stored with its listeners, so showRewardVideo may be
                // called directly inside onLoaded. A new load replaces any ad not yet shown.
                rewardVideoAd = ad;

//设置广告的交互监听回调
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    // Show, bar click, close and skip are only logged; the caller hears only about
                    // completion, video errors and reward verification.
                    @Override
                    public void onAdShow() {
                        Log.i("http", "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i("http", "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i("http", "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        listener.onComplete();
                        Log.i("http", "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        listener.onVideoError();
                        Log.i("http", "rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.i("http", "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        // The verdict, amount and name are passed on exactly as the SDK gives
                        // them; this class grants nothing itself and leaves the reward to the
                        // caller.
                        listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i("http", "rewardVideoAd has onSkippedVideo");
                    }
                });
                // Download progress for an advertised app is only logged and never forwarded to
                // the caller.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        isDownloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isDownloading) {
                            isDownloading = true;
                            Log.i("http", "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i("http", "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i("http", "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.i("http", "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.i("http", "安装完成，点击下载区域打开");
                    }
                });
                listener.onLoaded();
            }
        });
    }

}
