package com.cysano.paycommon.bean;

/**
 * QQ's user info reply.
 */
public class QQLoginInfoBean {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
