/*
 * Fields keep the reply's own names, access_token, expires_in and openid, so a name-based JSON
 * mapper fills them without extra mapping; only getters exist.
 */
package com.cysano.paycommon.bean;

/**
 * QQ's login reply.
 */
public class QQLoginBean {
    private String access_token;
    private String expires_in;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }
}
