package com.mellario.baidumta;

import android.app.Application;

import com.baidu.mobstat.StatService;
import com.cysano.common.CommonConfig;

/**
 * Baidu mobile statistics, started with the app key and channel of CommonConfig.
 */
public class BaiduMTA {
    public static void init(Application application) {
        StatService.setAppKey(CommonConfig.baiduStatKey);
        StatService.setAppChannel(application, CommonConfig.channel, true);
        StatService.start(application);
    }
}
