/*
 * Receives WeChat SDK responses and, for a successful authorization, runs a three-step login. The
 * returned code is traded for an access token and openid, those fetch the user's profile, and the
 * profile's nickname and unionid are posted to the app's own server. Each step starts the next
 * from its onNext callback, and each failure after the code arrives dismisses the shared progress
 * dialog, shows a toast and finishes the activity. The server reply is written into the
 * "user_info" SharedPreferences store that CustomDiaLog reads, and a successful login is announced
 * by posting the string "WX" on the default EventBus.
 */
package com.mellario.audioextrator.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.httputil.BaseUtil;
import com.cysano.httputil.HttpManager;
import com.cysano.httputil.RxHelper;
import com.cysano.paycommon.PayCommonConfig;
import com.cysano.login.bean.LoginBean;
import com.cysano.paycommon.bean.WxLoginBean;
import com.cysano.paycommon.bean.WxUserinfoBean;
import com.cysano.paycommon.net.Api;
import com.cysano.paycommon.payUtils.LocalDataUtil.LocalDataUtil;
import com.mellario.audioextrator.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    private BaseResp resp = null;
    /**
     * Used both to create the SDK handle and as the appid sent with the token request.
     */
    private String appId = PayCommonConfig.openId;
    private String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    private String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    private String appSecret = PayCommonConfig.payToken;
    /**
     * Created only when the token request subscribes; the later steps dismiss it but never create
     * their own, so it stays on screen through the whole chain.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only the mini program response gets extra handling here, a log line; every response then
        // goes on to the error-code switch below.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
                String extraData = launchMiniProResp.extMsg;
                Log.i("wx", "小程序 OK！" + launchMiniProResp.errCode + extraData);
                break;
        }

        Log.i("wx", ">>>>" + baseResp.errCode + baseResp.errStr);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "微信授权被拒绝", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "微信授权取消", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // ERR_OK also arrives for responses that are not authorizations, such as a mini
                // program launch, which carry no code, so those just close the activity.
                if (!(baseResp instanceof SendAuth.Resp)) {
                    finish();
                    break;
                }
                String code = ((SendAuth.Resp) baseResp).code;
                requestAccessToken(code);
                break;
            default:
                Toast.makeText(this, "发送返回", Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent dispatches the launching intent back to onReq or onResp; onNewIntent reuses
        // this handle for later intents.
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.handleIntent(getIntent(), this);
        Log.i("wx", "come");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newer intent; if the SDK does not recognise it, the
        // activity closes.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this))
            finish();
    }

    private void requestAccessToken(String code) {

        // Each value is URL-encoded before it is handed to the Api service, together with the
        // fixed grant type "authorization_code".
        HttpManager.getInstance().createService(Api.class, "https://api.weixin.qq.com").getAccessToken(urlEncode(appId), urlEncode(appSecret), urlEncode(code), "authorization_code").compose(RxHelper.applySchedulers()).subscribe(new Observer<WxLoginBean>() {
            @Override
            public void onNext(WxLoginBean bean) {
                // A reply counts as success only when it is non-null and its errmsg is empty; on
                // success the dialog stays up because the next request continues the chain.
                if (bean != null && TextUtils.isEmpty(bean.getErrmsg())) {
                    String accessToken = bean.getAccess_token();
                    String openId = bean.getOpenid();
                    requestUserInfo(accessToken, openId);
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtils.showShort("授权请求失败！");
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                Log.i("onError", "onError:" + e);
                ToastUtils.showShort("授权发生错误！");
                finish();
            }

            @Override
            public void onComplete() {
                Log.i("http", "onComplete");
            }

            @Override
            public void onSubscribe(Disposable d) {
                Log.i("http", "onSubscribe");
                // The progress dialog appears as soon as this first request subscribes and covers
                // all three requests.
                progressDialog = ProgressDialog.show(WXEntryActivity.this, getString(R.string.hint), getString(R.string.dialog1), false);
            }
        });
    }

    private void requestUserInfo(String accessToken, String openId) {

        HttpManager.getInstance().createService(Api.class, "https://api.weixin.qq.com").getUserInfo(urlEncode(accessToken), urlEncode(openId)).compose(RxHelper.applySchedulers()).subscribe(new Observer<WxUserinfoBean>() {
            @Override
            public void onNext(WxUserinfoBean bean) {
                if (bean != null && TextUtils.isEmpty(bean.getErrmsg())) {
                    String nickName = bean.getNickname();
                    String unionid = bean.getUnionid();
                    // Login needs a non-empty unionid, which is passed as loginToServer's openId
                    // argument, so the server receives the unionid under the "openId" key.
                    if (!TextUtils.isEmpty(unionid)) {
                        loginToServer(nickName, unionid);
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        ToastUtils.showShort("获取用户信息请求失败！");
                        finish();
                    }
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtils.showShort("授权请求失败！");
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                ToastUtils.showShort("授权发生错误！");
                finish();
            }

            @Override
            public void onComplete() {
                Log.i("http", "onComplete");
            }

            @Override
            public void onSubscribe(Disposable d) {
                // No dialog is created here; the one from requestAccessToken stays visible.
                Log.i("http", "onSubscribe");
            }
        });
    }

    /**
     * Encodes as UTF-8 form data, so a space becomes '+'; if encoding throws, including for a null
     * argument, the value is returned unchanged.
     */
    private String urlEncode(String data) {
        try {
            data = URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private void loginToServer(final String nickName, final String openId) {
        String packageName = AppUtils.getAppPackageName();
        // Without a connection the chain stops here with the toast6 message.
        if (!NetworkUtils.isConnected()) {
            if (progressDialog != null)
                progressDialog.dismiss();
            ToastUtils.showShort(getResources().getString(R.string.toast6));
            finish();
        } else {
            String noncestr = BaseUtil.getNonceStr();
            String timestamp = String.valueOf(BaseUtil.getTimestamp());
            // The stored VIP deadline is normalised before sending: the literal checked first
            // becomes a far-future date, "0" becomes empty, and anything else, including the empty
            // default, is sent as is.
            String vipDate = SPUtils.getInstance("user_info").getString("deadtime", "");
            if (TextUtils.equals(vipDate, "永久"))
                vipDate = "2099-01-01 00:00:00";
            if (TextUtils.equals(vipDate, "0"))
                vipDate = "";
            // Only noncestr and timestamp go into the signed map, and the TreeMap holds them in
            // sorted key order.
            SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
            parameters.put("noncestr", noncestr);
            parameters.put("timestamp", timestamp);
            String sign = BaseUtil.createSign(PayCommonConfig.orderId, parameters);
            // The signed fields are repeated here next to the unsigned login fields, and the whole
            // map is sent as a UTF-8 JSON body.
            Map<String, String> params = new HashMap<>();
            params.put("noncestr", noncestr);
            params.put("timestamp", timestamp);
            params.put("sign", sign);
            params.put("openId", openId);
            params.put("loginPlatform", "WX");
            params.put("packageName", packageName);
            //添加VIP到期时间
            params.put("vipDate", vipDate);
            String jsonStr = BaseUtil.toJson(params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonStr);
            HttpManager.getInstance().createService(Api.class, BaseUtil.baseUrl).login(body).compose(RxHelper.applySchedulers()).subscribe(new Observer<LoginBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    Log.i("http", "onSubscribe");
                }

                @Override
                public void onNext(LoginBean bean) {
                    Log.i("http", "onNext");
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // On success the server's session values are saved; the "userId" key receives
                    // the unionid passed in as openId, while the "openId" key receives the
                    // server's user id.
                    if (bean.isSucc()) {
                        SPUtils.getInstance("user_info").put("timeExpire", bean.getData().getTimeExpire());
                        SPUtils.getInstance("user_info").put("isR", bean.getData().isIsR());
                        SPUtils.getInstance("user_info").put("accessToken", bean.getData().getAccessToken());
                        SPUtils.getInstance("user_info").put("userId", openId);
                        SPUtils.getInstance("user_info").put("isLogin", true);
                        SPUtils.getInstance("user_info").put("nickName", nickName);
                        SPUtils.getInstance("user_info").put("loginPlatform", "WX");
                        SPUtils.getInstance("user_info").put("openId",bean.getData().getUserId());
                        // Reading the overdue flag is wrapped so that any Throwable there skips
                        // only that key and the login still completes.
                        try {
                            boolean isOverdue = bean.getData().isOverdue();
                            SPUtils.getInstance("user_info").put("overdue", isOverdue);
                        } catch (Throwable th) {
                        }
                        // Local data is synced only when the pay library reports a logged-in
                        // state.
                        if (PayCommonConfig.INSTANCE.isLogin(WXEntryActivity.this)) {
                            LocalDataUtil.Companion.syncLocalData(WXEntryActivity.this);
                        }
                        // Subscribers to String events learn from this post that the WeChat login
                        // succeeded.
                        EventBus.getDefault().post("WX");
                    } else {
                        // A rejected login marks the account overdue, clears the session keys and
                        // sets isLogin to false, but stores the unionid under "openId".
                        try {
                            SPUtils.getInstance("user_info").put("overdue", true);
                        } catch (Throwable th) {
                        }
                        SPUtils.getInstance("user_info").put("timeExpire", "");
                        SPUtils.getInstance("user_info").put("isR", false);
                        SPUtils.getInstance("user_info").put("accessToken", "");
                        SPUtils.getInstance("user_info").put("userId", "");
                        SPUtils.getInstance("user_info").put("isLogin", false);
                        SPUtils.getInstance("user_info").put("openId",openId);
                    }
                    // Both branches show the server's message and close the activity.
                    ToastUtils.showShort(bean.getMsg());
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    Log.i("http", "onError:" + e);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtils.showShort(getResources().getString(R.string.toast9));
                    finish();
                }

                @Override
                public void onComplete() {
                    Log.i("http", "onComplete");
                }
            });
        }

    }

}
