/*
 * Carries one ad request from the caller to an AdsAdapter: the activity, the ad type, the app and
 * position ids, the container the ad goes in, the listener for its events and the class a splash
 * moves on to. Fields are set only in the constructor and there are no setters, so a bean keeps
 * what it was built with.
 */
package com.cysano.adadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad request: the type (9 banner, 8 splash, 2/3/4 native), ids, container and listener.
 */
public class AdBean {
    private Activity activity;
    private int adType;
    private String appId;
    private String posId;
    private ViewGroup container;
    private AdListener adListener;
    private Class targetClass;

    public AdBean(Activity activity, int adType, String appId, String posId, ViewGroup container,
                  AdListener adListener, Class targetClass) {
        this.activity = activity;
        this.adType = adType;
        this.appId = appId;
        this.posId = posId;
        this.container = container;
        this.adListener = adListener;
        this.targetClass = targetClass;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getAdType() {
        return adType;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The banner, splash and native getters all return the same posId, so a bean carries one
     * position id whatever its type.
     */
    public String getBannerPosId() {
        return posId;
    }

    public String getSplashPosId() {
        return posId;
    }

    public String getNativePosId() {
        return posId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Where a splash ad goes on when it has no ad.
     */
    public Class getTargetClass() {
        return targetClass;
    }

    /**
     * Each of the three float icon getters always returns null.
     */
    public View getLeftFloatIcon() {
        return null;
    }

    public View getRightFloatIcon() {
        return null;
    }

    public View getBottomFloatIcon() {
        return null;
    }
}
