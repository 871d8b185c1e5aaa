package com.cysano.paycommon.weChat;

/**
 * The result of a WeChat payment, posted on the EventBus.
 */
public class WxPayEvent {
    private int errCode;

    public WxPayEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
