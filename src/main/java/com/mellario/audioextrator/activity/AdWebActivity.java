/*
 * Shows one web page in a progress-reporting web view: either a privacy policy page or a reward
 * page, chosen by a static flag that start sets just before launching. start must run first so
 * that onCreate reads the intended flag, and the flag keeps its value for later launches until
 * start is called again. Links tapped inside the page load in the same view. Both the title-bar
 * back icon and the hardware back key step back through the page history before closing the
 * activity.
 */
package com.mellario.audioextrator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.audioextrator.R;
import com.mellario.audioextrator.util.ProgressWebView;

public class AdWebActivity extends AppCompatActivity {
    private static final String TAG = AdWebActivity.class.getSimpleName();

    private ProgressWebView webView;
    private String url;
    /**
     * Static so that start can pass the choice to the new instance without an Intent extra.
     */
    private static boolean showPrivacyPolicy = false;

    /**
     * Opens the privacy policy page when showPrivacyPolicy is true, else the daily reward page.
     */
    public static void start(Activity activity, boolean showPrivacyPolicy) {
        AdWebActivity.showPrivacyPolicy = showPrivacyPolicy;
        activity.startActivity(new Intent(activity, AdWebActivity.class));
    }

    /**
     * 激活 js
     */
    private void enableJavaScript() {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);

        // The flag picks the page family, and a string comparison inside each branch picks one of
        // two URLs.
        if (showPrivacyPolicy) {
            if (getResources().getString(R.string.privacy_policy).equals("")) {
                url = "http://apps.example/moreapps/privacy_policy/policy_cn.html";
            } else {
                url = "http://apps.example/moreapps/privacy_policy/policy_en.html";
            }
        } else {
            if ("".equalsIgnoreCase("")) {
                url = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY_1&adslotId=YOUR_ADSLOT_ID_1";
            } else {
                url = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY_2&adslotId=YOUR_ADSLOT_ID_2";
            }
        }

        // Must be assigned before enableJavaScript and loadUrl, because both dereference webView.
        webView = (ProgressWebView) findViewById(R.id.ad_web);

        enableJavaScript();

        webView.setWebListener(new ProgressWebView.WebListener() {
            @Override
            public void onProgressComplete() {

            }
        });

        webView.loadUrl(url);

        // Loading the URL here and returning true keeps link navigation inside this view, which
        // builds the history that canGoBack and goBack use.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        ((TextView) findViewById(R.id.titleText)).setText(showPrivacyPolicy ? getResources().getString(R.string.privacy_policy) : "");
        ((ImageView)findViewById(R.id.adWebBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With history present, one page is popped; on the first page the activity closes.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops one page and consumes the key; on the first page it finishes, and the key
        // still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
