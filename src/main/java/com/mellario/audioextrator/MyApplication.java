/*
 * Sets up the whole process once at startup. The constructor and onCreate store the application in
 * a static context, which getAppContext and getRequiredContext hand to code that holds no
 * reference to it. onCreate fills the shared singletons CommonConfig.INSTANCE and PayCommonConfig
 * with ad, store, pay and feedback settings, and picks splashImageRes and isGooglePlay. It then
 * starts LitePal, the job manager, the ad manager, Zhuge, the JMessage chat SDK, SPUtil and
 * Firebase Analytics. The config fields are written before Common.init and TtAdManager.init run,
 * so those calls see the values set here.
 */
package com.mellario.audioextrator;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import cn.jpush.im.android.api.JMessageClient;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.evernote.android.job.JobManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cysano.common.CommonConfig;
import com.cysano.common.feedback.activity.FeedbackInputActivity;
import com.cysano.common.permission.bean.PermissionBean;
import com.cysano.common.util.Common;
import com.cysano.login.activity.LoginActivity;
import com.cysano.login.jobcreator.TokenJobCreator;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.PayCommonConfig;
import com.cysano.ttad.TtAdManager;
import com.mellario.audioextrator.activity.SubscribeActivity;
import com.mellario.audioextrator.fragment.VipHelper;
import com.mellario.audioextrator.util.SPUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.ChatConst;
import jiguang.chat.entity.NotificationClickEventReceiver;
import jiguang.chat.pickerimage.utils.StorageUtil;
import jiguang.chat.utils.SharePreferenceManager;

import org.litepal.LitePal;
import org.litepal.exceptions.GlobalException;
import org.litepal.tablemanager.Connector;

public class MyApplication extends Application {

    /**
     * Stores the instance as soon as it is built, so getAppContext returns non-null even before
     * onCreate. The base context is only attached later, in attachBaseContext.
     */
    public MyApplication() {
        appContext = this;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Written by the constructor, onCreate and onLowMemory. It is static so callers without an
     * Application reference can reach it.
     */
    private static Context appContext;
    private String todayTimeKey = "TodayTime";
    private String placeholderText = "";
    private String[] placeholderNames = new String[]{
            "", "", "", "", ""
            , "", ""
    };
    private String[] timeOffsets = new String[]{
            "+10", "+10", "+10", "+10", "+10", "+10"
            , "+10"
    };


    /**
     * Starts at 0 and is set only in onCreate, then read by SplashAdActivity.getSplashImageRes.
     * Reading it before onCreate gives 0, not a drawable.
     */
    public static int splashImageRes;

    /**
     * 是否为GooglePlay渠道
     */
    public static boolean isGooglePlay;

    /**
     * Unlike getAppContext, this throws LitePal's GlobalException instead of returning null.
     * onCreate passes its result to LitePal.initialize, so appContext must be assigned before that
     * call.
     */
    public static Context getRequiredContext() {
        if (appContext != null) {
            return appContext;
        }
        throw new GlobalException("Application context is null. Maybe you neither configured your application name with " +
                    "\"org.litepal.LitePalApplication\" in your AndroidManifest.xml, " +
                    "nor called LitePal.initialize(Context) method.");
    }


    /**
     * 意见反馈页面配置
     */
    private void initFeedbackConfig() {
        FeedbackInputActivity.feedbackUrl = "http://203.0.113.10:8080/Statistics_branch/transit/addData";
        // These are static fields on the activity class, so they must be set before the feedback
        // screen opens. onCreate calls this method after setting serverBaseUrl.
        FeedbackInputActivity.appName = getString(R.string.app_name);
        //获取设备标识ID
        FeedbackInputActivity.deviceId = StatService.getTestDeviceId(this);

    }


    /**
     * 支付相关配置初始化
     */
    private void initPayConfig() {
        if("".equalsIgnoreCase("")) {
            PayCommonConfig.orderId = "";
        } else {
            PayCommonConfig.orderId = "";
        }

        // Registers TokenJobCreator with the Evernote JobManager, which needs a context. Without
        // it, jobs whose tags this creator handles cannot be built when they are scheduled or
        // rescheduled.
        JobManager.create(this).addJobCreator(new TokenJobCreator());

        PayCommonConfig.appKey = "";
        PayCommonConfig.appSecret = "";


        PayCommonConfig.openId = "";
        PayCommonConfig.wechatPayClass = LoginActivity.class;
        PayCommonConfig.INSTANCE.avatarUrl = "";
        PayCommonConfig.INSTANCE.nickName = "";

        PayCommonConfig.oneMonthPrice = 5.99;
        PayCommonConfig.threeMonthPrice = 12.99;
        PayCommonConfig.oneYearPrice = 34.99;
        PayCommonConfig.amount = 100.99;
        // Copies the primitive 34.99 at this moment. A later change to
        // PayCommonConfig.oneYearPrice does not reach VipHelper.price unless it is copied again.
        VipHelper.price = PayCommonConfig.oneYearPrice;

        PayCommonConfig.debugMode = true;

        // Both entry flags always move together: both are false when ViewUtils.isReviewMode
        // reports true, and both are true otherwise.
        if (ViewUtils.isReviewMode(this)){
            CommonConfig.INSTANCE.showPayEntry = false;
            CommonConfig.INSTANCE.showVipEntry = false;
        }else{
            CommonConfig.INSTANCE.showPayEntry = true;
            CommonConfig.INSTANCE.showVipEntry = true;
        }

        PayCommonConfig.accessToken= "";
        PayCommonConfig.productId = "";
        PayCommonConfig.userId = "";
        PayCommonConfig.payToken = "";
        PayCommonConfig.aliPayClass = SubscribeActivity.class;

    }



    /**
     * 极光IMSDK初始化配置
     */
    private void initChatSdk() {
        ChatConst.context = this;
        // Builds the chat nickname as app name, version name and device model joined by hyphens,
        // for example "Name-1.0.3-ModelX".
        ChatConst.nick = getApplicationContext().getString(R.string.app_name) + "-" + AppUtils.getAppVersionName() + "-" + Build.MODEL;
        ChatConst.TARGET_APP_KEY_STR = "";
        ChatConst.TARGET_ID_STR = "wm_customer_support";
        StorageUtil.init(this, null);
        // ChatConst and StorageUtil are filled in before JMessageClient.init, and
        // SharePreferenceManager is set up right after it.
        JMessageClient.init(getApplicationContext(), true);
        JMessageClient.setDebugMode(true);
        SharePreferenceManager.init(getApplicationContext(), "JChat_configs");
        JMessageClient.setNotificationFlag(7);
        // notification通知栏消息点击事件监听
        new NotificationClickEventReceiver(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the extra dex files before onCreate runs, so classes outside the primary dex
        // can be loaded by the library setup below.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned again before getRequiredContext is called a few lines down, which would
        // otherwise throw if appContext were null.
        appContext = this;
        // Appends two permission explanations, device info and storage, to the shared list, built
        // from string resources in the current locale.
        CommonConfig.INSTANCE.permissionBeans.add(new PermissionBean(getResources().getString(R.string.device_info), getResources().getString(R.string.device_text)));
        CommonConfig.INSTANCE.permissionBeans.add(new PermissionBean(getResources().getString(R.string.storage), getResources().getString(R.string.storage_text)));
        Utils.init(this);
        // Turns off utilcode logging right after Utils.init, which the utilcode helpers used later
        // need first.
        LogUtils.getConfig().setLogSwitch(false);
        // 初始化数据库
        LitePal.initialize(getRequiredContext());
        // Opens the LitePal database right away, creating or upgrading its tables at startup
        // rather than on first query.
        Connector.getDatabase();

        // Defaults for every ad, store and key field. The checks below that compare against "" may
        // overwrite some of them.
        CommonConfig.INSTANCE.networkEnabled = true;

        CommonConfig.INSTANCE.isChinaRegion = false;
        CommonConfig.INSTANCE.appKey = "";
        CommonConfig.INSTANCE.channel = "tencent";
        CommonConfig.INSTANCE.appSecret = "";
        CommonConfig.INSTANCE.appId = "";
        CommonConfig.INSTANCE.splashAdId = "";
        CommonConfig.INSTANCE.bannerAdId = "";
        CommonConfig.INSTANCE.interstitialAdId = "";
        CommonConfig.INSTANCE.adChannel = "tencent";
        CommonConfig.INSTANCE.nativeAdId = "";
        CommonConfig.INSTANCE.rewardAdId = "";
        CommonConfig.INSTANCE.fullScreenAdId = "";
        CommonConfig.INSTANCE.feedAdId = "";
        CommonConfig.INSTANCE.drawAdId = "";
        CommonConfig.INSTANCE.splashAdKey = "";
        CommonConfig.INSTANCE.bannerAdKey = "";
        CommonConfig.INSTANCE.interstitialAdKey = "";
        CommonConfig.INSTANCE.nativeAdKey = "";
        CommonConfig.INSTANCE.rewardAdKey = "";
        CommonConfig.INSTANCE.fullScreenAdKey = "";
        CommonConfig.INSTANCE.feedAdKey = "";
        CommonConfig.INSTANCE.drawAdKey = "";
        CommonConfig.INSTANCE.pushAppKey = "";
        CommonConfig.INSTANCE.pushAppSecret = "";
        CommonConfig.INSTANCE.storeAppId = "";
        CommonConfig.INSTANCE.feedbackEmail = "";
        CommonConfig.INSTANCE.storeAppKey = "";
        CommonConfig.INSTANCE.storeAppSecret = "";
        CommonConfig.INSTANCE.storeBannerAdId = "";
        CommonConfig.INSTANCE.storeSplashAdId = "";
        CommonConfig.INSTANCE.storeInterstitialAdId = "";
        CommonConfig.INSTANCE.googleAppId = "";
        CommonConfig.INSTANCE.googleBannerAdId = "";
        CommonConfig.INSTANCE.googleInterstitialAdId = "";
        CommonConfig.INSTANCE.googleNativeAdId = "";
        CommonConfig.INSTANCE.googleRewardAdId = "";
        CommonConfig.INSTANCE.googleSplashAdId = "";
        CommonConfig.INSTANCE.googleFeedAdId = "";

        // Trace of the final value: this default is replaced three times, by the three branches
        // below that compare two empty strings. The assignment in the last of those, the one just
        // before the isGooglePlay check, is the one that stays. The branches with a non-empty
        // literal do not run.
        splashImageRes = R.drawable.launch_image;

        if ("".equalsIgnoreCase("")) {
            CommonConfig.INSTANCE.googleAppId = "";
            CommonConfig.INSTANCE.googleBannerAdId = "";
            CommonConfig.INSTANCE.googleInterstitialAdId = "";
            CommonConfig.INSTANCE.googleNativeAdId = "";
            CommonConfig.INSTANCE.googleRewardAdId = "";
            CommonConfig.INSTANCE.googleSplashAdId = "";
            CommonConfig.INSTANCE.googleFeedAdId = "";
            CommonConfig.INSTANCE.storeAdsEnabled = true;
        }

        CommonConfig.INSTANCE.storeAppId = "";

        if ("vivo".equalsIgnoreCase("")) {
            CommonConfig.INSTANCE.feedbackEmail = "";
            CommonConfig.INSTANCE.storeAppKey = "";
            CommonConfig.INSTANCE.storeAppSecret = "";
            CommonConfig.INSTANCE.storeBannerAdId = "";
            CommonConfig.INSTANCE.storeSplashAdId = "";
            CommonConfig.INSTANCE.storeInterstitialAdId = "";

            CommonConfig.INSTANCE.storeAdsEnabled = true;
        }

        if ("oppo".equalsIgnoreCase("")) {
            CommonConfig.INSTANCE.feedbackEmail = "";
            CommonConfig.INSTANCE.storeAppKey = "";
            CommonConfig.INSTANCE.storeAppSecret = "";
            CommonConfig.INSTANCE.storeBannerAdId = "";
            CommonConfig.INSTANCE.storeSplashAdId = "";
            CommonConfig.INSTANCE.storeInterstitialAdId = "";
        }

        if ("oppo".equalsIgnoreCase("")) {
            splashImageRes = R.drawable.launch_image_china_oppo_one;

        }

        if ("vivo".equalsIgnoreCase("")) {
            splashImageRes = R.drawable.launch_image_china_vivo_one;

        }

        // The first branch runs, so featureFlags becomes {false, false, false, true, true}. The
        // else branch differs only in its first element.
        if ("".equalsIgnoreCase("")) {
            splashImageRes = R.drawable.launch_image_china_huawei_one;
            PayCommonConfig.featureFlags = new boolean[]{false, false, false, true, true};
        } else {
            PayCommonConfig.featureFlags = new boolean[]{true, false, false, true, true};
        }

        if ("".equalsIgnoreCase("")) {
            splashImageRes = R.drawable.launch_image;

        }

        if ("tencent".equalsIgnoreCase("")) {
            splashImageRes = R.drawable.launch_image;

        }
        if ("".equalsIgnoreCase("")) {
            splashImageRes = R.drawable.launch_image_china_mi_one;

        }

        if ("baidu".equalsIgnoreCase("")) {
            splashImageRes = R.drawable.launch_image;

        }

        // "googlePlay" is compared with "", so isGooglePlay ends up false.
        if ("googlePlay".equalsIgnoreCase("")) {
            isGooglePlay = true;
        } else {
            isGooglePlay = false;
        }

        // Replaces the whole array with five entries.
        CommonConfig.INSTANCE.previewDurations = new String[]{
                "", "", "", "", ""
        };

        CommonConfig.INSTANCE.serverBaseUrl = "";
        initFeedbackConfig();

        CommonConfig.INSTANCE.baiduStatKey = "";
        CommonConfig.INSTANCE.flurryKey = "";

        // Holds six options in order, four empty and then two text entries, and replaces the
        // shared feedback option list as a whole.
        List<String> list = new ArrayList<>();
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("识别不了本地文件");
        list.add("找不到保存的文件");
        CommonConfig.INSTANCE.feedbackOptions = list;

        // Runs before Common.init, so the pay fields and the showPayEntry and showVipEntry flags
        // already hold these values when that call is made.
        initPayConfig();
        /**
         * 通用库初始化
         */
        Common.init(this);

        TtAdManager.INSTANCE.init(this, "", getString(R.string.app_name), false);

        /**
         * 诸葛统计
         */
        ZhugeSDK.getInstance().openLog();
        ZhugeSDK.getInstance().init(getApplicationContext());

        // 初始化极光
        initChatSdk();

        // The first branch runs because it compares two empty strings. After the libraries above
        // are set up, it writes storeSplashAdId and feedbackEmail again.
        if ("".equalsIgnoreCase("")) {
            CommonConfig.INSTANCE.storeSplashAdId = "";
            CommonConfig.INSTANCE.feedbackEmail = "";
        } else if ("".equalsIgnoreCase("")) {
            CommonConfig.INSTANCE.feedbackEmail = "";
        } else if ("oppo".equalsIgnoreCase("")) {
            CommonConfig.INSTANCE.feedbackEmail = "";
        } else if ("vivo".equalsIgnoreCase("")) {
            CommonConfig.INSTANCE.feedbackEmail = "";
        } else {
            CommonConfig.INSTANCE.feedbackEmail = "";
        }
        // Sets black as the default background for all toasts made through utilcode's ToastUtils.
        ToastUtils.getDefaultMaker().setBgColor(getResources().getColor(R.color.black));
        SPUtil.init(getApplicationContext());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Sets the "channel_name" user property, which Firebase Analytics attaches to events
        // logged after this point.
        firebaseAnalytics.setUserProperty("channel_name", "");


    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Points the static context at getApplicationContext in place of this instance.
        appContext = getApplicationContext();
    }
}
