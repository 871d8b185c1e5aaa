// Stand-in for the Tencent GDT ad SDK: why no ad came.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The one answer of this stand-in: no ad service, so no ad. */
    public static AdError noAd() {
        return new AdError(-1, "no ad: the ad service is not available");
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMsg;
    }
}
