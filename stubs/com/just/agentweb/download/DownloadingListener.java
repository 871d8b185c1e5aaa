// Stand-in for AgentWeb: told of a download's progress and of its service.
package com.just.agentweb.download;

public interface DownloadingListener {
    void onBindService(String url, DownloadingService downloadingService);

    void onProgress(String url, long loaded, long length, long usedTime);

    void onUnbindService(String url, DownloadingService downloadingService);
}
