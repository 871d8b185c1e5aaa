/*
 * Holds WeChat's access_token reply as Api.getAccessToken returns it: the token and openid that
 * Api.getUserInfo takes, or an errmsg.
 */
package com.cysano.paycommon.bean;

/**
 * WeChat's oauth2 access_token reply.
 */
public class WxLoginBean {
    private String errmsg;
    private String access_token;
    private String openid;

    public String getErrmsg() {
        return errmsg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
