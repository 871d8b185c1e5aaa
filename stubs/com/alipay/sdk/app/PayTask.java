// Stand-in for the Alipay SDK: payment answers cancelled, unpaid (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class PayTask {
    private static Map<String, String> testAnswer;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next payV2 calls; null goes back to unpaid. */
    public static void setTestAnswer(Map<String, String> answer) {
        testAnswer = answer;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return testAnswer != null ? testAnswer : AuthTask.cancelled();
    }
}
