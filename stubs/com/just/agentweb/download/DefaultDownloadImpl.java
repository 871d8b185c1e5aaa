// Stand-in for AgentWeb: hands a WebView download to the system DownloadManager.
package com.just.agentweb.download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.util.Map;

public class DefaultDownloadImpl implements android.webkit.DownloadListener {
    private final Activity activity;
    private final DownloadListener listener;
    private final PermissionInterceptor interceptor;

    private DefaultDownloadImpl(Activity activity, DownloadListener listener, PermissionInterceptor interceptor) {
        this.activity = activity;
        this.listener = listener;
        this.interceptor = interceptor;
    }

    /** No download service is bound here, so the downloading listener is never called. */
    public static DefaultDownloadImpl create(Activity activity, WebView webView, DownloadListener listener,
                                             DownloadingListener downloadingListener, PermissionInterceptor interceptor) {
        return new DefaultDownloadImpl(activity, listener, interceptor);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (interceptor != null && interceptor.intercept(url, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "download")) {
            return;
        }
        AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        if (listener != null && listener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        for (Map.Entry<String, String> header : extra.headers.entrySet()) {
            request.addRequestHeader(header.getKey(), header.getValue());
        }
        request.setMimeType(mimetype);
        // The system DownloadManager saves the file to Downloads, and listener.onResult is never
        // called. In AgentWeb, its own downloader reports each finished download to onResult.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
