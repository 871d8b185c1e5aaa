/*
 * Holds the app's Application and runs the startup sequence: init stores it, starts the ad
 * manager, loads and updates preferences, registers an activity lifecycle tracker and starts two
 * analytics SDKs. The other static methods read the stored Application or the tracker, so init
 * must run before them. isDebuggable and getVersionCode return false or 0 when their lookups fail,
 * and getCurrentActivity hands back whatever the tracker reports.
 */
package com.cysano.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cysano.adadapter.utils.AppStatusDetector;
import com.cysano.common.AdManager;
import com.cysano.common.CommonConfig;
import com.mellario.baidumta.BaiduMTA;
import com.tendcloud.tenddata.TCAgent;

public class Common {
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    private static final String TAG = Common.class.getCanonicalName();
    /**
     * Created eagerly, so getCurrentActivity can be called before init. It only receives activity
     * events after init registers it.
     */
    private static AppStatusDetector appStatusDetector = new AppStatusDetector();

    public static Application getApplication() {
        return application;
    }

    /**
     * 记得初始化
     */

    public static void init(Application _application) {
        // Stored first, because isDebuggable, which runs a few lines later, reads this field.
        application = _application;
        AdManager.getInstance().init(
                _application
        );
        Log.d(TAG, "isApkDebugable:" + isDebuggable());
        Preferences.getInstance().initialize();
        Preferences.getInstance().loadValues();
        Preferences.getInstance().updateValues();
        // Activities created before this call are not reported to the detector.
        _application.registerActivityLifecycleCallbacks(appStatusDetector);
        //初始化百度移动应用统计
        BaiduMTA.init(_application);
        //初始化Talking Data统计
        TCAgent.LOG_ON = true;
        // CommonConfig.INSTANCE must already hold the TalkingData app id and channel
        // when init runs.
        TCAgent.init(_application,
                CommonConfig.INSTANCE.talkingDataAppId,
                CommonConfig.INSTANCE.channel
        );
        // Called only after the SDK has been initialised above.
        TCAgent.setReportUncaughtExceptions(true);
    }

    /**
     * 是否在调试模式中
     */
    public static boolean isDebuggable() {
        boolean debuggable = false;
        try {
            // The flag is a single bit in flags; any nonzero result of the mask means the build is
            // marked debuggable.
            debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debuggable;
    }


    public static int getVersionCode() {
        int appBuild = 0;
        try {
            Context mContext = Common.getApplication();
            String packageName = mContext.getPackageName();
            PackageInfo info;
            info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            // If the package lookup throws NameNotFoundException, appBuild stays 0 and 0 is
            // returned.
            appBuild = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appBuild;
    }

    public static Activity getCurrentActivity() {
        return appStatusDetector.getCurrentActivity();
    }
}
