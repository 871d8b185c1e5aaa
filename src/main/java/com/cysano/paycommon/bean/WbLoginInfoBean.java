/*
 * Holds the name and idstr of Weibo's users/show reply, as Api.getWeiboUserInfo returns it.
 */
package com.cysano.paycommon.bean;

/**
 * Weibo's users/show reply.
 */
public class WbLoginInfoBean {
    private String name;
    private String idstr;

    public String getName() {
        return name;
    }

    public String getIdstr() {
        return idstr;
    }
}
