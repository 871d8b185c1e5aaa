// Stand-in for the Weibo SDK: keeps a Weibo token; none is ever issued here.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AccessTokenKeeper {
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
    }
}
