// Stand-in for AgentWeb: a WebView in a given parent, with a progress bar and an error view.
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    public enum SecurityType {
        STRICT_CHECK
    }

    private final WebView webView;
    private final ProgressBar indicator;
    private final PermissionInterceptor permissionInterceptor;

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    private AgentWeb(final Builder b) {
        Activity activity = b.activity;
        FrameLayout frame = new FrameLayout(activity);
        webView = new WebView(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        if (b.indicatorColor != -1) {
            indicator.setProgressTintList(ColorStateList.valueOf(b.indicatorColor));
        }
        frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (b.indicatorHeight * activity.getResources().getDisplayMetrics().density)));
        final View errorView = b.errorLayout == 0 ? null : LayoutInflater.from(activity).inflate(b.errorLayout, frame, false);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            frame.addView(errorView);
            (b.errorClickId == -1 ? errorView : errorView.findViewById(b.errorClickId)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    webView.reload();
                }
            });
        }
        b.parent.addView(frame, b.index, b.params);
        permissionInterceptor = b.permissionInterceptor;

        // Clients run in this order: the middleware, this link, then the client given.
        MiddlewareWebClientBase own = new MiddlewareWebClientBase() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return unknown(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return unknown(url) || super.shouldOverrideUrlLoading(view, url);
            }

            private boolean unknown(String url) {
                return b.interceptUnknownUrl && !url.startsWith("http:") && !url.startsWith("https:")
                        && !url.startsWith("file:") && !url.startsWith("about:");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (errorView != null && request.isForMainFrame()) {
                    errorView.setVisibility(View.VISIBLE);
                }
                super.onReceivedError(view, request, error);
            }
        };
        if (b.webViewClient != null) {
            own.next = b.webViewClient;
        }
        WebViewClient client = own;
        if (b.middlewareClient != null) {
            b.middlewareClient.next = own;
            client = b.middlewareClient;
        }
        webView.setWebViewClient(client);

        MiddlewareWebChromeBase ownChrome = new MiddlewareWebChromeBase() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                getIndicatorController().setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        };
        if (b.webChromeClient != null) {
            ownChrome.next = b.webChromeClient;
        }
        WebChromeClient chrome = ownChrome;
        if (b.middlewareChrome != null) {
            b.middlewareChrome.next = ownChrome;
            chrome = b.middlewareChrome;
        }
        webView.setWebChromeClient(chrome);

        if (b.settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) b.settings).bindAgentWebSupport(this);
        }
        if (b.settings != null) {
            b.settings.toSetting(webView);
        }
        if (b.settings instanceof WebListenerManager) {
            ((WebListenerManager) b.settings).setDownloader(webView, null);
        }
    }

    /**
     * This does nothing in this stub, since the WebView is already built and set up when
     * createAgentWeb runs. In AgentWeb, createAgentWeb gives a PreAgentWeb, and ready does that
     * set-up.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return permissionInterceptor;
    }

    public IndicatorController getIndicatorController() {
        return new IndicatorController();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public class IndicatorController {
        public void setProgress(int progress) {
            indicator.setProgress(progress);
            indicator.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams params;
        private int indicatorColor;
        private int indicatorHeight;
        private IAgentWebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private PermissionInterceptor permissionInterceptor;
        private int errorLayout;
        private int errorClickId;
        private MiddlewareWebChromeBase middlewareChrome;
        private MiddlewareWebClientBase middlewareClient;
        private boolean interceptUnknownUrl;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.index = index;
            this.params = params;
            return this;
        }

        /** color -1 keeps the theme's colour; height in dp. */
        public Builder useDefaultIndicator(int color, int height) {
            indicatorColor = color;
            indicatorHeight = height;
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor interceptor) {
            permissionInterceptor = interceptor;
            return this;
        }

        /** No JavaScript interface is ever added here, so there is nothing for a check to guard. */
        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        /** clickId -1 makes the whole error view reload the page. */
        public Builder setMainFrameErrorView(int layoutRes, int clickId) {
            errorLayout = layoutRes;
            errorClickId = clickId;
            return this;
        }

        /** This WebView never opens other apps, which is what DISALLOW asks. */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder useMiddlewareWebChrome(MiddlewareWebChromeBase chrome) {
            middlewareChrome = chrome;
            return this;
        }

        public Builder useMiddlewareWebClient(MiddlewareWebClientBase client) {
            middlewareClient = client;
            return this;
        }

        /** Links that are not http, https, file or about are not loaded. */
        public Builder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
