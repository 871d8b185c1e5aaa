// Stand-in for AgentWeb: the settings of one download.
package com.just.agentweb.download;

import java.util.HashMap;
import java.util.Map;

/**
 * Every Extra setter but addHeader ignores its value and returns this; addHeader stores pairs in
 * headers, later duplicates replacing earlier.
 */
public interface AgentWebDownloader {
    /** The system DownloadManager does the download; of these settings it takes the headers. */
    class Extra {
        final Map<String, String> headers = new HashMap<>();

        public Extra setOpenBreakPointDownload(boolean open) {
            return this;
        }

        public Extra setIcon(int icon) {
            return this;
        }

        public Extra setConnectTimeOut(int millis) {
            return this;
        }

        public Extra setBlockMaxTime(int millis) {
            return this;
        }

        public Extra setDownloadTimeOut(long millis) {
            return this;
        }

        public Extra setParallelDownload(boolean parallel) {
            return this;
        }

        public Extra setEnableIndicator(boolean enable) {
            return this;
        }

        public Extra addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Extra setAutoOpen(boolean autoOpen) {
            return this;
        }

        public Extra setForceDownload(boolean force) {
            return this;
        }
    }
}
