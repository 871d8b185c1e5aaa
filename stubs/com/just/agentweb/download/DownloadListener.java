// Stand-in for AgentWeb: told when a download starts and ends; true from onStart takes it over.
package com.just.agentweb.download;

public interface DownloadListener {
    boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength, AgentWebDownloader.Extra extra);

    boolean onResult(String path, String url, Throwable e);
}
