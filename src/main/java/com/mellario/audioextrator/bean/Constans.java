/*
 * Holds app-wide constants: mutable statics for the build flavor and an ad link and number, three
 * ad-timing codes, and the event identifiers for ad statistics, most of them paired with a Chinese
 * description.
 */
package com.mellario.audioextrator.bean;

public class Constans {
    /**
     * Not final, so these three can be reassigned at runtime, unlike the constants below.
     */
    public static String FLAVOR = "";
    public static String AdLinkUrl = "http://life.example/mall/LifeCoupons?app_key=YOUR_APP_KEY";
    public static String AdLinkNum = "000-000-0000";
    /**
     * Distinct int codes 0, 1 and 2, compile-time constants usable as switch case labels.
     */
    public static final int AD_TIME_PRELOAD = 0;
    public static final int AD_TIME_FIRST = 1;
    public static final int AD_TIME_SECOND = 2;

    /*** --------------------------------------广告统计事件类型及其解释---------------------------------*/
    public static final String STAT_EVENT_ID_AD_REQUIRE = "ad_require";
    /**
     * Each STAT_EVENT_ID_ value is its suffix in lowercase; for example, AD_REQUIRE_FAIL gives
     * ad_require_fail. The STAT_EVENT_DESCRIBE_ constant with the same suffix holds its Chinese
     * label.
     */
    public static final String STAT_EVENT_DESCRIBE_AD_REQUIRE = "发起广告请求";

    public static final String STAT_EVENT_ID_AD_REQUIRE_FAIL = "ad_require_fail";
    public static final String STAT_EVENT_DESCRIBE_AD_REQUIRE_FAIL = "广告请求失败";

    public static final String STAT_EVENT_ID_AD_REQUIRE_SUC = "ad_require_suc";
    public static final String STAT_EVENT_DESCRIBE_AD_REQUIRE_SUC = "广告请求成功";

    public static final String STAT_EVENT_ID_AD_LOAD = "ad_load";
    public static final String STAT_EVENT_DESCRIBE_AD_LOAD = "广告加载完成";

    /**
     * Show success has no description constant, and neither do show failure or ad_show, so code
     * expecting a label for every id must handle these three.
     */
    public static final String STAT_EVENT_ID_AD_SHOW_SUC = "ad_show_suc";

    public static final String STAT_EVENT_ID_AD_SHOW_FAIL = "ad_show_fail";

    public static final String STAT_EVENT_ID_AD_CLICK = "ad_click";
    public static final String STAT_EVENT_DESCRIBE_AD_CLICK = "广告点击";

    public static final String STAT_EVENT_ID_AD_DISMISS = "ad_dismiss";
    public static final String STAT_EVENT_DESCRIBE_AD_DISMISS = "广告跳过/结束";

    public static final String STAT_EVENT_ID_AD_COMPLETE = "ad_complete";
    public static final String STAT_EVENT_DESCRIBE_AD_COMPLETE = "广告播放完成";

    /**
     * A separate id from ad_show_suc, also with no paired description.
     */
    public static final String STAT_EVENT_ID_AD_SHOW = "ad_show";

    /**
     * The four download events cover start, pause, finish and failure; ad_installed follows for a
     * completed install.
     */
    public static final String STAT_EVENT_ID_AD_DOWNLOAD_START = "ad_download_start";
    public static final String STAT_EVENT_DESCRIBE_AD_DOWNLOAD_START = "广告开始下载";

    public static final String STAT_EVENT_ID_AD_DOWNLOAD_PAUSE = "ad_download_pause";
    public static final String STAT_EVENT_DESCRIBE_AD_DOWNLOAD_PAUSE = "广告下载暂停";

    public static final String STAT_EVENT_ID_AD_DOWNLOAD_FINISH = "ad_download_finish";
    public static final String STAT_EVENT_DESCRIBE_AD_DOWNLOAD_FINISH = "广告下载完成";

    public static final String STAT_EVENT_ID_AD_DOWNLOAD_FAIL = "ad_download_fail";
    public static final String STAT_EVENT_DESCRIBE_AD_DOWNLOAD_FAIL = "广告下载失败";

    public static final String STAT_EVENT_ID_AD_INSTALLED = "ad_installed";
    public static final String STAT_EVENT_DESCRIBE_AD_INSTALLED = "广告安装完成";

    public static final String STAT_EVENT_ID_AD_CLOSE_CLICK = "ad_close_click";
    public static final String STAT_EVENT_DESCRIBE_AD_CLOSE_CLICK = "广告关闭";

    public static final String STAT_EVENT_ID_AD_VIDEO_CACHED = "ad_video_cached";
    public static final String STAT_EVENT_DESCRIBE_AD_VIDEO_CACHED = "广告缓存完成";

    public static final String STAT_EVENT_ID_AD_DISLIKE = "ad_dislike";
    public static final String STAT_EVENT_DESCRIBE_AD_DISLIKE = "标记不喜欢广告";

    public static final String STAT_EVENT_ID_AD_DISLIKE_CANCEL = "ad_dislike_cancel";
    public static final String STAT_EVENT_DESCRIBE_AD_DISLIKE_CANCEL = "取消选择不喜欢";

    /**
     * The last pair; its description marks a rewarded video watched to completion.
     */
    public static final String STAT_EVENT_ID_AD_REWARD = "ad_reward";
    public static final String STAT_EVENT_DESCRIBE_AD_REWARD = "激励视频观看成功";

}
