/*
 * Can be started from any activity, with the page address in the "url" extra; it loads that
 * address in the layout's WebView.
 */
package com.cysano.common.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cysano.common.R;

/**
 * Shows the agreement or privacy page at the given URL.
 */
public class PrivacyPolicyWebActivity extends RBActivity {

    public static void start(Activity activity, String url) {
        activity.startActivity(new Intent(activity, PrivacyPolicyWebActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cysano_web);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps clicked links loading inside this WebView instead of an
        // outside browser; JavaScript stays at its default, which is off.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
