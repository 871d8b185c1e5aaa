/*
 * Declares a Retrofit service for endpoints on three hosts: Weibo user info, the maker's login,
 * and WeChat's token and userinfo calls. The paths are relative and resolve against the base URL
 * of the Retrofit instance that creates the service. Each group therefore needs an instance built
 * for its own host.
 */
package com.cysano.paycommon.net;

import com.cysano.login.bean.LoginBean;
import com.cysano.paycommon.bean.WbLoginInfoBean;
import com.cysano.paycommon.bean.WxLoginBean;
import com.cysano.paycommon.bean.WxUserinfoBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {
    @GET("2/users/show.json")
    Observable<WbLoginInfoBean> getWeiboUserInfo(@Query("access_token") String accessToken, @Query("uid") String uid);

    /**
     * Login on the maker's server with a platform identity.
     */
    @POST("user/login")
    Observable<LoginBean> login(@Body RequestBody body);

    /**
     * With encoded = true, appid, secret and code are sent as given without further escaping, so
     * they must already be URL-safe; grant_type is escaped normally.
     */
    @GET("sns/oauth2/access_token")
    Observable<WxLoginBean> getAccessToken(@Query(value = "appid", encoded = true) String appId,
                                           @Query(value = "secret", encoded = true) String secret,
                                           @Query(value = "code", encoded = true) String code,
                                           @Query("grant_type") String grantType);

    @GET("sns/userinfo")
    Observable<WxUserinfoBean> getUserInfo(@Query(value = "access_token", encoded = true) String accessToken,
                                           @Query(value = "openid", encoded = true) String openId);
}
