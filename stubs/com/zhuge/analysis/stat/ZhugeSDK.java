// Stand-in for the Zhuge analytics SDK: takes events and sends nothing.
package com.zhuge.analysis.stat;

import android.content.Context;

public class ZhugeSDK {
    private static final ZhugeSDK instance = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return instance;
    }

    public void openLog() {
    }

    public void init(Context context) {
    }

    public void track(Context context, String eventName) {
    }

    public void flush(Context context) {
    }
}
