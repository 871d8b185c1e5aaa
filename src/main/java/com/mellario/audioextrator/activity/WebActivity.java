/*
 * Full-screen in-app browser that shows a remote page and falls back to a bundled asset file when
 * that page fails or is slow. start packs the URL, title, asset name and back-navigation flag into
 * the intent. onCreate reads them, then initViews binds the header and WebView, and initWebView
 * installs the clients and begins loading. The first page start shows a loading dialog and arms a
 * three-second timeout; a main-page error, the timeout, or progress reaching 100 ends that state
 * through the shared flags loading, pageFinished, loadTimeoutArmed and localFileLoaded.
 */
package com.mellario.audioextrator.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.mellario.audioextrator.R;
import com.mellario.audioextrator.util.LoadingUtil;

public class WebActivity extends AppCompatActivity {
    ImageView backButton;
    TextView titleView;
    private WebView webView;
    private String webUrl;
    private String title;
    private boolean goBackEnabled;
    private String localFileName;
    private boolean localFileLoaded;
    private boolean loading = false;
    private boolean pageFinished = false;

    /**
     * 加载超时后改为加载本地文件
     */
    boolean loadTimeoutArmed = true;
    /**
     * Posted from onPageStarted. If progress has not reached 100 by the time it runs, it aborts
     * the remote load and switches to the asset. It leaves loading true, so the asset's own page
     * start shows no second dialog.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (loadTimeoutArmed) {
                webView.stopLoading();
                loadLocalFile(webView);
            }
        }
    };
    /**
     * Bound to the looper of the thread that constructs the activity, so the timeout task runs on
     * that thread.
     */
    Handler handler = new Handler(Looper.myLooper());

    public static void start(Activity activity, String webUrl, String title, String localFileName) {
        // Defaults isGoBack to false, so the back key closes the page instead of walking web
        // history.
        start(activity, webUrl, title, localFileName, false);
    }

    public static void start(Activity activity, String webUrl, String title, String localFileName, boolean isGoBack) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("title", title);
        intent.putExtra("localFileName", localFileName);
        intent.putExtra("isGoBack", isGoBack);
        activity.startActivity(intent);
    }

    /**
     * 加载本地文件
     */
    private void loadLocalFile(WebView view) {
        // The guard loads the asset at most once, even when both the timeout and an error fire.
        // With no asset name nothing happens and the failed page stays. For example, the name
        // help.html loads that file from the app's assets folder.
        if (!TextUtils.isEmpty(localFileName) && !localFileLoaded) {
            String url = "file:///android_asset/" + localFileName;
            view.loadUrl(url);
            localFileLoaded = true;
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.id_back_btn);
        titleView = findViewById(R.id.id_title_tv);
        webView = findViewById(R.id.id_web_view);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        titleView.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the first page start shows the dialog and arms the timeout; redirects, and
            // navigations after a finished page, skip it.
            if (loading || pageFinished) {
                return;
            }
            loading = true;
            LoadingUtil.show(WebActivity.this, "");
            // 3 * 1000 gives 3000 ms for progress to reach 100 before the asset fallback.
            handler.postDelayed(loadTimeoutTask, 3 * 1000);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The dialog is dismissed for any failing resource. Only a failure of webUrl itself,
            // compared ignoring case, cancels the timeout and loads the asset, so a broken image
            // leaves the remote page in place.
            LoadingUtil.dismiss();
            if (!TextUtils.isEmpty(webUrl) && webUrl.equalsIgnoreCase(failingUrl)) {
                loading = false;
                handler.removeCallbacks(loadTimeoutTask);
                loadLocalFile(view);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LoadingUtil.dismiss();
            if (!TextUtils.isEmpty(webUrl) && webUrl.equalsIgnoreCase(request.getUrl().toString())) {
                loading = false;
                handler.removeCallbacks(loadTimeoutTask);
                loadLocalFile(view);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView abort any load with a certificate error instead of
            // proceeding.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            // Loading the URL here and returning true keeps every link inside this WebView rather
            // than handing it to another app.
            view.loadUrl(url);
            return true;
        }
    };

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Full progress marks success: disarming the timeout and setting pageFinished
                // stops onPageStarted from showing the dialog again.
                if (newProgress == 100) {
                    loadTimeoutArmed = false;
                    pageFinished = true;
                    loading = false;
                    LoadingUtil.dismiss();
                    handler.removeCallbacks(loadTimeoutTask);
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);   // 支持网页的 viewport 宽度设置
        webSettings.setLoadWithOverviewMode(true);  // 将网页缩放到适合屏幕的大小。
        // Without a remote URL the asset is loaded straight away, and localFileLoaded then keeps
        // later fallbacks from reloading it.
        if (!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
        } else {
            loadLocalFile(webView);
        }

        /**
         * 与JS交互
         */
        webView.addJavascriptInterface(this, "android");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Extras are read before initViews because it puts title into the header.
        if (getIntent() != null) {
            webUrl = getIntent().getStringExtra("webUrl");
            title = getIntent().getStringExtra("title");
            localFileName = getIntent().getStringExtra("localFileName");
            // 是否点击手机返回键返回页面
            goBackEnabled = getIntent().getBooleanExtra("isGoBack", false);
        }
        initViews();
        initWebView();
    }

    @Override
    public void onBackPressed() {
        // History navigation needs both a previous page and the isGoBack flag; otherwise the
        // activity finishes.
        if (webView.canGoBack() && goBackEnabled) {
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Removing the pending timeout keeps it from calling into the WebView after destroy.
        handler.removeCallbacks(loadTimeoutTask);
        webView.destroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
