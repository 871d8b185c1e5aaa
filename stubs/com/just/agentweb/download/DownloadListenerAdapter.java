// Stand-in for AgentWeb: both download listeners, doing nothing until overridden.
package com.just.agentweb.download;

/**
 * onStart and onResult both return false; the three other callbacks do nothing.
 */
public class DownloadListenerAdapter implements DownloadListener, DownloadingListener {
    @Override
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                           long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    @Override
    public boolean onResult(String path, String url, Throwable e) {
        return false;
    }

    @Override
    public void onBindService(String url, DownloadingService downloadingService) {
    }

    @Override
    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    @Override
    public void onUnbindService(String url, DownloadingService downloadingService) {
    }
}
