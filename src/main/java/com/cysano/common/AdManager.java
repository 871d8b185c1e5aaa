package com.cysano.common;

import android.app.Application;

import com.cysano.adadapter.AdBean;
import com.cysano.adadapter.AdsAdapter;
import com.cysano.tencentad.TencentAdManager;

/**
 * The ad adapter of CommonConfig.adChannel; with no adapter for the channel no ad is shown.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private AdsAdapter adapter;

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        if ("tencent".equalsIgnoreCase(CommonConfig.adChannel)) {
            adapter = new TencentAdManager();
            adapter.initAdSdk(application, CommonConfig.appId, false);
        }
    }

    /**
     * Returns false when there is no adapter to show it.
     */
    public boolean showAd(AdBean bean) {
        if (adapter == null) {
            return false;
        }
        adapter.showAd(bean);
        return true;
    }
}
