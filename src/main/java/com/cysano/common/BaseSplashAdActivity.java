/*
 * Builds the splash screen in code, with the subclass's splash image filling the window and an
 * empty ad container stacked above it. A stored agreement flag picks the path. When it is set, the
 * splash ad is requested at once. When it is not, the privacy dialog appears: agreeing saves the
 * flag and then requests the ad, and disagreeing finishes the activity.
 */
package com.cysano.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cysano.adadapter.AdBean;
import com.cysano.adadapter.AdListener;
import com.cysano.adadapter.utils.CommonUtils;
import com.cysano.common.feedback.activity.PrivacyPolicyWebActivity;
import com.cysano.common.permission.dialog.PrivacyPolicyDialog;
import com.cysano.common.util.SharedPreferencesUtils;

/**
 * Splash screen: the splash image; on the first run the privacy dialog; once agreed the splash ad,
 * then the main activity.
 */
public abstract class BaseSplashAdActivity extends AppCompatActivity {
    /**
     * The flag is stored through SharedPreferencesUtils, and once it is true the dialog is skipped
     * on later launches.
     */
    private static final String KEY_AGREED = "privacyPolicyAgreed";
    private FrameLayout adContainer;

    protected abstract String getProtocolUrl();

    protected abstract String getPrivacyPolicyUrl();

    public abstract int getSplashImageRes();

    public abstract Class getMainActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ImageView splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashImage.setImageResource(getSplashImageRes());
        root.addView(splashImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer = new FrameLayout(this);
        // The container is added after the image, so an ad placed in it draws over the splash
        // image.
        root.addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root);
        if ((boolean) SharedPreferencesUtils.get(this, KEY_AGREED, false)) {
            showSplashAd();
        } else {
            showPrivacyPolicyDialog();
        }
    }

    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        dialog.setPermissions(CommonConfig.permissionBeans);
        // The String-taking listeners open the agreement page (getProtocolUrl) and the privacy
        // page (getPrivacyPolicyUrl) in PrivacyPolicyWebActivity; they neither store the flag nor
        // finish.
        dialog.setAgreeListener(new PrivacyPolicyDialog.OnClickListener() {
            @Override
            public void onClick(String text) {
                PrivacyPolicyWebActivity.start(BaseSplashAdActivity.this, getProtocolUrl());
            }
        });
        dialog.setDisagreeListener(new PrivacyPolicyDialog.OnClickListener() {
            @Override
            public void onClick(String text) {
                PrivacyPolicyWebActivity.start(BaseSplashAdActivity.this, getPrivacyPolicyUrl());
            }
        });
        // The View-taking listeners record the decision. Agreeing saves the flag before the ad is
        // requested, so consent stays recorded even if the ad fails.
        dialog.setAgreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.put(BaseSplashAdActivity.this, KEY_AGREED, true);
                showSplashAd();
            }
        });
        dialog.setDisagreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    private void showSplashAd() {
        final Class mainActivity = getMainActivityClass();
        // With no ad the adapter moves on to mainActivity itself.
        boolean shown = AdManager.getInstance().showAd(new AdBean(this, 8, CommonConfig.appId,
                CommonConfig.splashAdId, adContainer, new AdListener() {
            @Override
            public void onAdDismissed(int adType) {
                CommonUtils.jumpToActivity(BaseSplashAdActivity.this, mainActivity);
            }
        }, mainActivity));
        // showAd returns false only when the channel has no adapter, and then the splash goes
        // straight to the main activity. jumpToActivity returns early once the activity is
        // finishing, so the main activity is not started twice.
        if (!shown) {
            CommonUtils.jumpToActivity(this, mainActivity);
        }
    }
}
