// Stand-in for the Weibo SDK: a Weibo token; none is ever issued here, so it is empty.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    public boolean isSessionValid() {
        return false;
    }

    public String getToken() {
        return null;
    }

    public String getUid() {
        return null;
    }
}
