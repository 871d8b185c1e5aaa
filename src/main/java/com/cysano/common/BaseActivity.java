/*
 * Base for the app's activities that logs each lifecycle transition under one shared tag and can
 * show a banner ad inside a container the subclass supplies. A subclass opts into banners by
 * overriding getBannerViewContainer and then calling loadBannerAd. The lifecycle overrides only
 * forward to AppCompatActivity and log.
 */
package com.cysano.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;

import com.cysano.adadapter.AdBean;
import com.cysano.adadapter.AdListener;
import com.cysano.adadapter.AdType;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String LOG_TAG = BaseActivity.class.getName();
   /**
    * Taken from the runtime class, so a subclass logs its own name even though every line uses
    * BaseActivity's tag.
    */
   protected String className = this.getClass().getCanonicalName();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(LOG_TAG, "" + this.className + " onAttachedToWindow");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Logged before super.onDestroy, unlike the other callbacks, which log after the
        // superclass call.
        Log.d(LOG_TAG, "" + this.className + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(LOG_TAG, "" + this.className + " onDetachedFromWindow");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "" + this.className + " onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "" + this.className + " onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "" + this.className + " onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(LOG_TAG, "" + this.className + " onStop");
    }

    /**
     * Loads a banner through the ad adapter into getBannerViewContainer(); none when it is null.
     */
    public void loadBannerAd() {
        ViewGroup container = getBannerViewContainer();
        if (container != null) {
            // The shared loading flag is raised before the request is handed to AdManager, so it
            // is already set if showAd throws.
            AdType.isBannerLoading = true;
            AdManager.getInstance().showAd(new AdBean(this, 9, CommonConfig.appId, CommonConfig.bannerAdId,
                    container, new AdListener() {
            }, null));
        }
    }

    /**
     * The default of null makes loadBannerAd do nothing; a subclass returns a layout here to host
     * the banner.
     */
    public ViewGroup getBannerViewContainer() {
        return null;
    }
}
