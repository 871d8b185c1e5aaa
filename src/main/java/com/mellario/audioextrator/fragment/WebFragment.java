/*
 * Shows a web page inside a fragment, using AgentWeb to build and host the WebView. onCreateView
 * inflates the layout, initViews looks up the views, and setupWeb builds the AgentWeb instance and
 * starts loading a fixed page. webViewClient shows the loading overlay when a page starts and
 * hides it when it finishes. webChromeClient stores the page's file-chooser callback and opens an
 * image picker, and onActivityResult hands the picked result back to whichever callback is
 * waiting. Downloads go to DefaultDownloadImpl, which reports to downloadListener, and the pause,
 * resume and destroy events are forwarded to AgentWeb.
 */
package com.mellario.audioextrator.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.mellario.audioextrator.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

public class WebFragment extends Fragment {

    /**
     * Callback for the single-Uri chooser path, set by the openFileChooser overloads;
     * onActivityResult delivers one Uri to it and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Request code that openImageChooser starts the picker with; onActivityResult and
     * handleFileChooserResult ignore results carrying any other code.
     */
    private final static int FILECHOOSER_RESULTCODE = 10000;// 文件选择的请求码
    /**
     * Callback for the Uri-array chooser path, set by onShowFileChooser; handleFileChooserResult
     * delivers the picked Uris and then clears it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveLollipop;


    ImageView backButton;
    TextView titleText;
    RelativeLayout webContainer;
    AVLoadingIndicatorView loadingIndicator;
    TextView loadingText;
    TextView noticeText;
    RelativeLayout loadingLayout;
    /**
     * Created in initAgentWeb during onCreateView; onPause, onResume and onDestroy use it without
     * a null check, so they rely on the view having been created first.
     */
    private AgentWeb agentWeb;
    Context context;

    private MiddlewareWebClientBase middlewareWebClient;
    private MiddlewareWebChromeBase middlewareWebChrome;

    /**
     * Set when the download service binds and set back to null when it unbinds, so it is non-null
     * only while a download service is bound.
     */
    private DownloadingService downloadingService;


    protected WebViewClient webViewClient = new WebViewClient() {

        // Start times keyed by URL; onPageStarted writes them and onPageFinished reads them, and a
        // reload of the same URL overwrites the earlier entry.
        private HashMap<String, Long> pageStartTimes = new HashMap<>();

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Sets AgentWeb's progress indicator to full before the loading overlay is hidden, so
            // the bar ends complete.
            agentWeb.getIndicatorController().setProgress(100);

            loadingLayout.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            loadingIndicator.hide();


            Log.i("url", "onPageFinished" + url);
            long startTime;
            // A finish can arrive for a URL with no recorded start, and unboxing that null Long
            // would throw, so the lookup is checked first.
            if (pageStartTimes.get(url) != null) {
                startTime = pageStartTimes.get(url);
                long time = System.currentTimeMillis() - startTime;
            }


        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("url", "onPageStarted" + url);
            // Records when loading began and shows the overlay that onPageFinished later hides.
            pageStartTimes.put(url, System.currentTimeMillis());
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("url", "onReceivedError");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i("url", "onReceivedHttpError");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.i("url", "shouldInterceptRequest");
            return super.shouldInterceptRequest(view, request);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i("url", "shouldOverrideUrlLoading");
            // Passes the request URL on as a string, so both overloads apply the same rule.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {

                result = true;
            } else {
                Log.i("url", "shouldOverrideUrlLoading" + url);
            }
            return result;
        }
    };

    protected PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {

        @Override
        public boolean intercept(String url, String[] permissions, String action) {


            // Never intercepts a permission request, whatever the URL or permissions.
            return false;
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            Log.i("url", "onProgressChanged:" + newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the app will call filePathCallback itself; that
            // happens in handleFileChooserResult.
            uploadMessageAboveLollipop = filePathCallback;
            openImageChooser();
            return true;
        }

        // These openFileChooser overloads have no @Override because WebChromeClient's public API
        // does not declare them; each stores the single-Uri callback and opens the picker.
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            openImageChooser();


        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            openImageChooser();

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
            uploadMessage = uploadMsgs;
            openImageChooser();

        }


    };


    protected DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {

        /**
         *
         * @param url
         * @param loaded
         * @param length
         * @param usedTime 耗时 ，ms
         */
        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            // Uses float division so the percentage is not cut to 0 by integer division; for
            // example, 250 loaded of 1000 gives 25.
            int mProgress = (int) ((loaded) / Float.valueOf(length) * 100);


            super.onProgress(url, loaded, length, usedTime);
        }

        @Override
        public boolean onResult(String path, String url, Throwable e) {

            return false;
        }

        /**
         * @param url                下载链接
         * @param userAgent          UserAgent
         * @param contentDisposition ContentDisposition
         * @param mimetype           资源的媒体类型
         * @param contentLength      文件长度
         * @param extra              下载配置 ， 用户可以通过 Extra 修改下载icon ， 关闭进度条 ， 是否强制下载。
         */
        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                               long contentLength, AgentWebDownloader.Extra extra) {
            // Settings applied to each download before it starts: 6000 ms to connect, 10 * 60 *
            // 1000 = 600000 ms (ten minutes) of blocking allowed, and Long.MAX_VALUE as the
            // overall limit.
            extra.setOpenBreakPointDownload(true) // 是否开启断点续传
                    .setIcon(R.drawable.ic_file_download_black_24dp) //下载通知的icon
                    .setConnectTimeOut(6000) // 连接最大时长
                    .setBlockMaxTime(10 * 60 * 1000) // 阻塞最大时长
                    .setDownloadTimeOut(Long.MAX_VALUE) // 下载最大时长
                    .setParallelDownload(false)  // 串行下载
                    .setEnableIndicator(true)  // false 关闭进度条
                    .addHeader("Cookie", "xx") // 添加自定义请求头
                    .setAutoOpen(true) // 下载完成自动打开
                    .setForceDownload(true); // 强制下载，不管网络网络类型

            return false;
        }

        @Override
        public void onBindService(String url, DownloadingService downloadingService) {
            super.onBindService(url, downloadingService);
            // Keeps the bound service on the fragment; onUnbindService clears it again.
            WebFragment.this.downloadingService = downloadingService;

        }

        @Override
        public void onUnbindService(String url, DownloadingService downloadingService) {
            super.onUnbindService(url, downloadingService);
            WebFragment.this.downloadingService = null;
        }
    };


    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Handles only the Uri-array callback; the single-Uri path is served directly in
        // onActivityResult.
        if (requestCode != FILECHOOSER_RESULTCODE || null == uploadMessageAboveLollipop) {
            return;
        }
        Uri[] results = null;
        // If the picker was cancelled or returned no intent, results stays null and null is still
        // delivered, so the page's pending chooser request is answered.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // A multi-item pick arrives as ClipData, and each item's Uri is copied into the array.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // When the intent also has a data string, it replaces any ClipData list, so the
            // callback then gets exactly one Uri.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        uploadMessageAboveLollipop.onReceiveValue(results);
        // Cleared so a later result cannot be delivered to a callback that has already been
        // answered.
        uploadMessageAboveLollipop = null;
    }

    private void initViews(View rootView) {

        backButton = rootView.findViewById(R.id.iv_back);
        titleText = rootView.findViewById(R.id.tv_title);
        webContainer = rootView.findViewById(R.id.rl_info);
        loadingIndicator = rootView.findViewById(R.id.avi);
        loadingText = rootView.findViewById(R.id.tv_load);
        noticeText = rootView.findViewById(R.id.tv_notice);
        loadingLayout = rootView.findViewById(R.id.rl_load);

        titleText.setText("");

    }

    private void setupWeb() {
        initAgentWeb();
    }

    private void initAgentWeb() {


        // The LayoutParams are MATCH_PARENT, so the WebView fills webContainer. The page
        // loads as soon as go is called, during onCreateView.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, -1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(-1, 3)
                .setAgentWebWebSettings(getAgentWebSettings())
                .setWebViewClient(webViewClient)
                .setWebChromeClient(webChromeClient)
                .setPermissionInterceptor(permissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)


                .useMiddlewareWebChrome(getMiddlewareWebChrome())
                .useMiddlewareWebClient(getMiddlewareWebClient())
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go("https://m.ringbox.cn/2019/2/index&00000741270631.html");


        // The back key steps back through the WebView's history while there is history; otherwise
        // it returns false so the key reaches the hosting activity.
        agentWeb.getWebCreator().getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && agentWeb.getWebCreator().getWebView().canGoBack()) {
                    agentWeb.back();

                    result = true;
                }
                return result;
            }
        });


        agentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void openImageChooser() {
        // GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a stream,
        // limited to images; the result comes back to onActivityResult with
        // FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }


    /**
     * Supplies AgentWeb's settings object, changed only so that WebView downloads go through
     * DefaultDownloadImpl with downloadListener.
     */
    public IAgentWebSettings getAgentWebSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                // setDownloader reads mAgentWeb for its permission interceptor, so it relies on
                // this binding having run first.
                this.mAgentWeb = agentWeb;
            }

            /**
             * 使用 DefaultDownloadImpl 处理下载，并把下载事件交给 downloadListener
             * @param webView
             * @param downloadListener
             * @return WebListenerManager
             */
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // Casts the WebView's context to Activity, so the WebView must be created with an
                // Activity context; downloadListener fills both listener arguments.
                return super.setDownloader(webView,
                        DefaultDownloadImpl
                                .create((Activity) webView.getContext(),
                                        webView,
                                        WebFragment.this.downloadListener,
                                        WebFragment.this.downloadListener,
                                        this.mAgentWeb.getPermissionInterceptor()
                                ));
            }


        };
    }

    protected MiddlewareWebClientBase getMiddlewareWebClient() {
        this.middlewareWebClient = new MiddlewareWebClientBase() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {


                return super.shouldOverrideUrlLoading(view, request);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs starting with "agentweb" are consumed here and never loaded; all others
                // pass to the next client in the middleware chain.
                if(url.startsWith("agentweb")){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        };


        return middlewareWebClient;
    }

    protected MiddlewareWebChromeBase getMiddlewareWebChrome() {
        // A middleware with no overrides, so every chrome callback passes straight through.
        this.middlewareWebChrome = new MiddlewareWebChromeBase() {


        };
        return middlewareWebChrome;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Returns when neither chooser callback is waiting, for example if the result arrives
            // after one was already answered.
            if (null == uploadMessage && null == uploadMessageAboveLollipop) return;
            // Null when the picker was cancelled or returned no intent, and null is still
            // delivered below.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // The Uri-array callback is served first, so only one callback receives each result.
            if (uploadMessageAboveLollipop != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);



        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_base_web_view, container, false);

        initViews(rootView);
        setupWeb();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Forwards the fragment's lifecycle to AgentWeb's WebView so it pauses, resumes and is
        // torn down along with the fragment.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {

        agentWeb.getWebLifeCycle().onPause();

        super.onPause();
    }

    @Override
    public void onResume() {

        agentWeb.getWebLifeCycle().onResume();

        super.onResume();
    }


}
