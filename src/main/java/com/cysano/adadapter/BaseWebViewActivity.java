/*
 * Shows a full-screen page with a back button that finishes the activity and a loading view that
 * covers the page until it finishes. The WebView is built in code with JavaScript on, and is added
 * to rl_info so that it fills it.
 */
package com.cysano.adadapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cysano.common.R;

/**
 * The page of the "webUrl" extra in a WebView, under the "title" extra.
 */
public class BaseWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // Android needs window features set before any content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final View loading = findViewById(R.id.rl_load);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading view is hidden on each page finish and never shown again, so later
                // navigation inside the page shows no loading view.
                loading.setVisibility(View.GONE);
            }
        });
        ((ViewGroup) findViewById(R.id.rl_info)).addView(webView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
