/*
 * Reports an Alipay purchase's outcome; the failure text is Alipay's memo and may be empty.
 */
package com.cysano.paycommon.aliPay;

public interface PayCallBack {
    void onPaySuccess();

    void onPayFailure(String msg);
}
