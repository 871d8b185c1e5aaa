/*
 * start passes the survey address as the "url" extra. onCreate loads it with JavaScript on and
 * records completion in shared preferences, which isCompleted reads back with false as the
 * default.
 */
package com.cysano.common.feedback.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cysano.common.R;
import com.cysano.common.util.SharedPreferencesUtils;

/**
 * The user survey in a WebView. It counts as completed once the survey moves on from its own
 * page, as it does after the answers are sent.
 */
public class WenJuanActivity extends RBActivity {
    private static final String KEY_COMPLETED = "wenjuan_completed";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WenJuanActivity.class).putExtra("url", url);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isCompleted(Context context) {
        return (boolean) SharedPreferencesUtils.get(context, KEY_COMPLETED, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cysano_web);
        final String surveyUrl = getIntent().getStringExtra("url");
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished page whose address begins with the survey address still counts as the
                // survey, so the same address with a query added does not mark completion, while
                // any other address does. The flag is never cleared here.
                if (surveyUrl != null && url != null && !url.startsWith(surveyUrl)) {
                    SharedPreferencesUtils.put(WenJuanActivity.this, KEY_COMPLETED, true);
                }
            }
        });
        webView.loadUrl(surveyUrl);
    }
}
