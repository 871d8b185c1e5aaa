/*
 * Holds the nickname and unionid of WeChat's userinfo reply, as Api.getUserInfo returns it, or its
 * errmsg.
 */
package com.cysano.paycommon.bean;

/**
 * WeChat's userinfo reply.
 */
public class WxUserinfoBean {
    private String errmsg;
    private String nickname;
    private String unionid;

    public String getErrmsg() {
        return errmsg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUnionid() {
        return unionid;
    }
}
