/*
 * Drives third-party sign-in through the WeChat, QQ, Weibo and Alipay SDKs, exchanges the
 * resulting platform identity with the app's own server, and keeps the outcome in the "user_info"
 * SharedPreferences store. showLoginDialog shows a platform picker whose icons start loginWx,
 * loginQq, authWeibo or loginAlipay; the QQ, Weibo and Alipay paths end in loginToServer, which
 * posts a signed JSON request and on success calls saveLogin. saveLogin persists the session,
 * closes the picker and posts the platform code on EventBus, while the WeChat path only sends its
 * authorization request here. One lazily created instance holds the SDK objects and listeners
 * between a request and its callbacks, and a shared progress dialog spans the Weibo profile fetch
 * and the server call. checkVipStatus reads the stored expiry and flags to choose between the
 * overdue-VIP dialog and the user-change dialog.
 */
package com.cysano.paycommon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.cysano.httputil.BaseUtil;
import com.cysano.httputil.HttpManager;
import com.cysano.httputil.RxHelper;
import com.cysano.login.bean.LoginBean;
import com.cysano.paycommon.bean.QQLoginBean;
import com.cysano.paycommon.bean.QQLoginInfoBean;
import com.cysano.paycommon.bean.WbLoginInfoBean;
import com.cysano.paycommon.net.Api;
import com.cysano.paycommon.payUtils.LocalDataUtil.LocalDataUtil;
import com.cysano.paycommon.payUtils.alipayUtils.AuthResult;
import com.cysano.paycommon.payUtils.alipayUtils.OrderInfoUtil2_0;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton, so SDK handles, listeners and the progress dialog survive between
 * starting an authorization and receiving its callback.
 */
public class OtherLoginManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile OtherLoginManager instance = null;
    /**
     * Rebuilt on every loginWx call; isWxInstalled reads it, so isWxInstalled must only run after
     * loginWx has assigned it.
     */
    private static IWXAPI wxApi;//微信授权IWXAPI实例

    /**
     * Read once from PayCommonConfig.orderId when the class initializes; it is sent as
     * SendAuth.Req.state, and later changes to the config field are not seen here.
     */
    private static final String wxState = PayCommonConfig.orderId;
    /**
     * Taken from PayCommonConfig.openId when the singleton is built and used both to create and to
     * register the IWXAPI.
     */
    private String wxAppId = PayCommonConfig.openId;

    /**
     * Passed as the app id to OrderInfoUtil2_0.buildAuthInfoMap in loginAlipay; fixed at class
     * initialization like wxState.
     */
    public static final String aliAppId = PayCommonConfig.accessToken;

    /**
     * Both QQ listeners are recreated on each loginQq call; getQqLoginListener returns null until
     * loginQq has run once.
     */
    private IUiListener qqLoginListener;//qq授权回调
    private IUiListener qqUserInfoListener;//qq获取用户信息回调
    /**
     * Created lazily in loginQq and reused afterwards, so its stored token and open id carry over
     * to later QQ logins.
     */
    public Tencent tencent;

    /**
     * Shared by loginWeibo and loginToServer: the Weibo path shows it while fetching the profile,
     * and loginToServer reuses it if still showing, then dismisses it on response or error.
     */
    private ProgressDialog progressDialog;

    private UserInfo qqUserInfo;

    private OtherLoginManager() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, the
     * inner test stops two threads that both passed the first check from each creating one.
     */
    public static OtherLoginManager getInstance() {
        if (instance == null) {
            synchronized (OtherLoginManager.class) {
                if (instance == null) {
                    instance = new OtherLoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * Holds the most recent picker from showLoginDialog so dismissLoginDialog and saveLogin can
     * close it from elsewhere.
     */
    private static AlertDialog loginDialog;

    /**
     * Fetches the Weibo profile for the authorized uid from api.weibo.com and, when it carries an
     * id string, hands the name and id to loginToServer under platform code "WB".
     */
    private void loginWeibo(Context context, String accessToken, String uid) {
        // Without a network connection the profile request is not made and only a toast is shown.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(context.getResources().getString(R.string.toast6));
            return;
        }
        HttpManager.getInstance().createService(Api.class, "https://api.weibo.com").getWeiboUserInfo(accessToken, uid)
                .compose(RxHelper.applySchedulers())
                .subscribe(new Observer<WbLoginInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("http", "onSubscribe");
                        // The progress dialog opened here is not closed in onNext; loginToServer
                        // sees it still showing and dismisses it once the server answers.
                        progressDialog = ProgressDialog.show(context, context.getString(R.string.hint), context.getString(R.string.dialog1), false);
                    }

                    @Override
                    public void onNext(WbLoginInfoBean wbLoginInfoBean) {
                        Log.i("http", "onNext");

                        String name = wbLoginInfoBean.getName();

                        String id = wbLoginInfoBean.getIdstr();
                        // An empty idstr ends the flow here with no server login and no message.
                        if (!TextUtils.isEmpty(id)) {
                            loginToServer(context, name, id, "WB");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("http", "onError:" + e);
                        // The null check covers an error delivered before onSubscribe had assigned
                        // a dialog.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showShort(context.getResources().getString(R.string.toast9));
                    }

                    @Override
                    public void onComplete() {
                        Log.i("http", "onComplete");
                    }
                });
    }

    /**
     * Builds a signed login request from the platform identity and posts it as JSON to
     * BaseUtil.baseUrl; success is stored by saveLogin, failure wipes the credential keys.
     */
    private void loginToServer(Context context, String nickName, String openId, String loginPlatform) {
        String packageName = AppUtils.getAppPackageName();

        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(context.getResources().getString(R.string.toast6));
            return;
        }

        // A fresh nonce and timestamp accompany each request and are the only fields covered by
        // the signature.
        String noncestr = BaseUtil.getNonceStr();
        String timestamp = String.valueOf(BaseUtil.getTimestamp());
        // The stored "deadtime" is sent as vipDate after two rewrites: "永久" becomes "2099-01-01
        // 00:00:00" and "0" becomes an empty string; any other value, or the default "", goes out
        // unchanged.
        String nowTime = SPUtils.getInstance("user_info").getString("deadtime", "");
        if (TextUtils.equals(nowTime, "永久")) {
            nowTime = "2099-01-01 00:00:00";
        }
        if (TextUtils.equals(nowTime, "0")) {
            nowTime = "";
        }

        // A TreeMap keeps the signed fields in key order, so "noncestr" comes before "timestamp"
        // whatever order they are put in.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("noncestr", noncestr);
        parameters.put("timestamp", timestamp);

        // The signing key is PayCommonConfig.orderId; openId, loginPlatform and the other body
        // fields are added after signing and are not part of it.
        String sign = BaseUtil.createSign(PayCommonConfig.orderId, parameters);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("noncestr", noncestr);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("sign", sign);
        paramsMap.put("openId", openId);
        paramsMap.put("loginPlatform", loginPlatform);
        paramsMap.put("packageName", packageName);
        // platformType is filled from PayCommonConfig.INSTANCE.avatarUrl.
        paramsMap.put("platformType", PayCommonConfig.INSTANCE.avatarUrl);
        paramsMap.put("vipDate", nowTime);

        // Only for Alipay is nickName sent, as aliUserId, because the Alipay path passes the
        // Alipay user id in that parameter.
        if (loginPlatform.equals("ALI")) {
            paramsMap.put("aliUserId", nickName);
        }

        // The map is serialized by BaseUtil.toJson and sent as a UTF-8 JSON body;
        // RxHelper.applySchedulers sets the threads the callbacks run on.
        HttpManager.getInstance().createService(Api.class, BaseUtil.baseUrl)
                .login(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), BaseUtil.toJson(paramsMap)))
                .compose(RxHelper.applySchedulers())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("http", "onSubscribe");
                        // Opens a dialog only if the Weibo step did not leave one showing, so at
                        // most one progress dialog is up for this request.
                        if (progressDialog == null || !progressDialog.isShowing()) {
                            progressDialog = ProgressDialog.show(context, context.getString(R.string.hint), context.getString(R.string.dialog1), false);
                        }

                        // An existing login is wiped before the response arrives, so a failed or
                        // rejected request leaves the user logged out rather than on the old
                        // account.
                        if (isLoggedIn()) {
                            clearLoginInfo();
                        }
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        Log.i("http", "onNext");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // On success every session field comes from loginBean.getData(); on
                        // failure only the credential keys are cleared, leaving nickName,
                        // loginPlatform and overdue as they were.
                        if (loginBean.isSucc()) {
                            saveLogin(context, nickName, openId, loginPlatform, loginBean.getData().getUserId(),
                                    loginBean.getData().getAccessToken(), loginBean.getData().isIsR(),
                                    loginBean.getData().getTimeExpire(), loginBean.getData().isOverdue());
                        } else {
                            SPUtils.getInstance("user_info").put("timeExpire", "");
                            SPUtils.getInstance("user_info").put("isR", false);
                            SPUtils.getInstance("user_info").put("accessToken", "");
                            SPUtils.getInstance("user_info").put("userId", "");
                            SPUtils.getInstance("user_info").put("isLogin", false);
                            SPUtils.getInstance("user_info").put("openId", "");
                        }

                        // The server message is shown as a toast unless it is empty or one of the
                        // two token-confirmation texts, which are suppressed.
                        if (loginBean != null) {
                            if (TextUtils.isEmpty(loginBean.getMsg())) {
                                return;
                            }

                            if (loginBean.getMsg().equals("token验证成功")) {
                                return;
                            }
                            if (loginBean.getMsg().equals("验证成功token")) {
                                return;
                            }
                            ToastUtils.showShort(loginBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("http", "onError:" + e);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showShort(context.getResources().getString(R.string.toast9));
                    }

                    @Override
                    public void onComplete() {
                        Log.i("http", "onComplete");
                    }
                });
    }

    /**
     * Starts QQ sign-in: creates the Tencent SDK object if needed, builds the two listeners, then
     * either opens QQ authorization or, with a still-valid session, fetches the user info
     * directly.
     */
    private void loginQq(Context context) {

        // PayCommonConfig.productId serves as the QQ app id; when it is empty nothing is created
        // and the flow stops with a toast.
        if (TextUtils.isEmpty(PayCommonConfig.productId)) {
            ToastUtils.showShort("缺少必要参数 appId");
            return;
        } else {
            // Only the first successful call creates the Tencent instance; a context passed on
            // later calls is not used for it.
            if (tencent == null) {
                tencent = Tencent.createInstance(PayCommonConfig.productId, context);
            }
        }

        // 登录授权回调
        qqLoginListener = new IUiListener() {
            @Override
            public void onCancel() {
                ToastUtils.showShort("QQ登录授权取消！");
            }

            // Parses the authorization result into QQLoginBean and, only when access token, expiry
            // and open id are all non-empty, stores them on the Tencent object and requests the
            // profile with qqUserInfoListener.
            @Override
            public void onComplete(Object o) {
                if (o != null) {
                    // The SDK result is turned into text with toString and parsed by Gson; a null
                    // parse result ends the flow with a failure toast.
                    QQLoginBean qqLoginBean = new Gson().fromJson(o.toString(), QQLoginBean.class);
                    if (qqLoginBean == null) {
                        ToastUtils.showShort("QQ登录失败！");
                        return;
                    }
                    String accessToken = qqLoginBean.getAccess_token();
                    String expiresTime = qqLoginBean.getExpires_in();
                    String openId = qqLoginBean.getOpenid();
                    // If any of the three fields is empty, no profile request is made and no
                    // message is shown.
                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresTime) && !TextUtils.isEmpty(openId)) {
                        tencent.setAccessToken(accessToken, expiresTime);
                        tencent.setOpenId(openId);

                        qqUserInfo = new UserInfo(context, tencent.getQQToken());
                        // qqUserInfoListener is read from the field when this callback runs; it
                        // was assigned before tencent.login was called, so it is set by then.
                        qqUserInfo.getUserInfo(qqUserInfoListener);
                        ToastUtils.showShort("QQ登录授权成功！");
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showShort("QQ登录授权发生错误！");
            }
        };

        //用户信息回调
        qqUserInfoListener = new IUiListener() {
            @Override
            public void onCancel() {
                ToastUtils.showShort("取消获取用户信息！");
            }

            // Parses the QQ profile and logs in to the server with its nickname and the open id
            // kept on the Tencent object, under platform code "QQ".
            @Override
            public void onComplete(Object o) {
                if (o != null) {
                    QQLoginInfoBean qqLoginInfoBean = new Gson().fromJson(o.toString(), QQLoginInfoBean.class);
                    if (qqLoginInfoBean != null) {
                        final String nickName = qqLoginInfoBean.getNickname();
                        loginToServer(context, nickName, tencent.getOpenId(), "QQ");

                        ToastUtils.showShort("QQ登录获取用户信息成功！");
                    } else {
                        ToastUtils.showShort("获取用户信息失败！");
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showShort("获取用户信息发生错误！");
            }
        };

        // A valid stored session skips the authorization screen; otherwise tencent.login needs the
        // context to be an Activity because of this cast.
        if (!tencent.isSessionValid()) {
            tencent.login((Activity) context, "get_user_info", qqLoginListener);
        } else {
            qqUserInfo = new UserInfo(context, tencent.getQQToken());
            qqUserInfo.getUserInfo(qqUserInfoListener);
        }
    }

    /**
     * Compares the WeChat API level reported through wxApi against a fixed minimum; below it the
     * client counts as not installed.
     */
    private boolean isWxInstalled() {
        return wxApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Kept as fields so the SsoHandler stays reachable through getSsoHandler while the Weibo
     * authorization is in progress.
     */
    private AuthInfo weiboAuthInfo;
    private Oauth2AccessToken weiboToken;
    private SsoHandler ssoHandler;

    /**
     * Installs the Weibo SDK with an AuthInfo built from three PayCommonConfig fields, then starts
     * SSO authorization; the context must be an Activity for the SsoHandler cast.
     */
    private void authWeibo(Context context) {
        weiboAuthInfo = new AuthInfo(context, PayCommonConfig.redirectUrl, PayCommonConfig.callbackUrl, PayCommonConfig.userId);
        WbSdk.install(context, weiboAuthInfo);
        ssoHandler = new SsoHandler((Activity) context);
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken token) {
                weiboToken = token;
                // Only a valid token is written through AccessTokenKeeper and passed on; an
                // invalid token or an empty uid ends the flow without a message.
                if (weiboToken.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(context, weiboToken);
                    String uid = weiboToken.getUid();
                    Log.i("http", "uid:" + uid);
                    if (!TextUtils.isEmpty(uid)) {
                        loginWeibo(context, weiboToken.getToken(), weiboToken.getUid());
                    }
                }
            }

            @Override
            public void cancel() {
                ToastUtils.showShort("微博授权登录取消！");
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                Log.i("http", errorMessage + "");
                ToastUtils.showShort("微博授权登录失败！");
            }
        });
    }

    /**
     * 微信授权登录
     */
    public void loginWx(Context context) {
        // A new IWXAPI is created and registered on each call, replacing the previous one; nothing
        // in this class receives WeChat's reply, so only the request is sent here.
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, false);
        wxApi.registerApp(wxAppId);

        // isWxInstalled depends on the wxApi assigned just above.
        if (isWxInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";//授权用户信息
            req.state = wxState;//用于保持请求和回调的状态，授权请求后原样带回给第三方。
            wxApi.sendReq(req);//向微信客户端请求授权
        } else {
            ToastUtils.showShort("您还没有安装微信客户端，无法进行授权认证！");
        }
    }

    /**
     * Returns the QQ authorization listener built by the latest loginQq call, or null before the
     * first call.
     */
    public IUiListener getQqLoginListener() {
        return qqLoginListener;
    }

    /**
     * Returns the SsoHandler from the latest authWeibo call, or null before the first call.
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    /**
     * Builds and signs the Alipay authorization string, then runs AuthTask.authV2 on a new thread
     * because the call returns its result directly; the result reaches MyHandler as message 1002.
     */
    public void loginAlipay(Context context) {
        // The signature type follows whether appSecret is non-empty: "" gives rsa2 false, any
        // other text gives true.
        boolean rsa2 = (PayCommonConfig.appSecret.length() > 0);
        // 构造authInfo对象
        Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(aliAppId, PayCommonConfig.appKey, "1", rsa2);
        String authInfo = OrderInfoUtil2_0.buildOrderParam(authInfoMap);
        String sign = OrderInfoUtil2_0.getSign(authInfoMap, PayCommonConfig.appSecret, rsa2);
        // The signature is appended after the encoded parameters with "&" to form the string
        // authV2 expects.
        final String orderInfo = authInfo + "&" + sign;
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                //构造AuthTask对象
                AuthTask authTask = new AuthTask((Activity) context);
                //调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(orderInfo, true);
                // what = 1002 matches the only case handled in MyHandler.handleMessage.
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = result;
                // Looper.prepare gives the worker thread a looper so MyHandler can be created on
                // it; the message is then handled on this worker thread by Looper.loop, not on the
                // main thread.
                Looper.prepare();
                new MyHandler(context).sendMessage(msg);
                Looper.loop();
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Handles the Alipay result on the thread that created it, holding the context weakly so a
     * pending message does not keep the Activity from being collected.
     */
    public class MyHandler extends Handler {
        private WeakReference<Context> contextRef;

        private MyHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    // A result counts as success only when resultStatus is "9000" and resultCode
                    // is "200"; anything else shows the failure toast.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000") &&
                            TextUtils.equals(authResult.getResultCode(), "200")) {
                        // At least one of user id and open id must be present; the user id goes to
                        // loginToServer as nickName and the open id as openId.
                        if (TextUtils.isEmpty(authResult.getUserId()) && TextUtils.isEmpty(authResult.getOpenId())) {
                            ToastUtils.showShort("请求发生错误！");
                        } else {
                            // contextRef.get() returns null if the context has already been
                            // collected.
                            loginToServer(contextRef.get(), authResult.getUserId(), authResult.getOpenId(), "ALI");
                        }
                        Log.i("wx1", "授权成功   id:" + authResult.getOpenId() + "\t\tuseid:" + authResult.getUserId());

                    } else {
                        ToastUtils.showShort("支付宝授权失败！");
                        Log.i("wx1", "授权失败");
                    }
                    break;
            }
        }
    }


    /**
     * Inflates the login picker, shows the previously used platform, hides rows per
     * PayCommonConfig.featureFlags, then wires each icon to its login flow.
     */
    public void showLoginDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_login_layer, null);
        TextView tv_acclogin = view.findViewById(R.id.tv_acclogin);
        TextView tv_oldlogin = view.findViewById(R.id.tv_oldlogin);
        View vw_bottomline = view.findViewById(R.id.vw_bottomline);
        ImageView iv_loginclose = view.findViewById(R.id.iv_loginclose);
        ImageView iv_wxlogin = view.findViewById(R.id.iv_wxlogin);
        ImageView iv_alilogin = view.findViewById(R.id.iv_alilogin);
        ImageView iv_qqlogin = view.findViewById(R.id.iv_qqlogin);
        ImageView iv_wblogin = view.findViewById(R.id.iv_wblogin);
        RelativeLayout rl_login1 = view.findViewById(R.id.rl_login1);
        RelativeLayout rl_login2 = view.findViewById(R.id.rl_login2);
        RelativeLayout rl_login3 = view.findViewById(R.id.rl_login3);
        RelativeLayout rl_login4 = view.findViewById(R.id.rl_login4);

        // Maps the stored platform code to a label; an empty or unknown code leaves platform empty
        // and hides the hint, while "QQ" shows the loginway text followed by "QQ".
        String loginPlatform = SPUtils.getInstance("user_info").getString("loginPlatform", "");
        String platform = "";
        switch (loginPlatform) {
            case "WX":
                platform = "微信";
                break;
            case "ALI":
                platform = "支付宝";
                break;
            case "QQ":
                platform = "QQ";
                break;
            case "WB":
                platform = "微博";
                break;
            case "ZH":
                platform = "手机号";
                break;
        }

        if (TextUtils.isEmpty(platform)) {
            tv_oldlogin.setVisibility(View.GONE);
        } else {
            tv_oldlogin.setVisibility(View.VISIBLE);
            tv_oldlogin.setText(context.getString(R.string.loginway).concat(platform));
        }

        // Indices 0 to 3 show or hide rows rl_login1 to rl_login4 and index 4 controls the
        // account-login text and its divider, so featureFlags must hold at least five entries.
        if (PayCommonConfig.featureFlags[0]) {
            rl_login1.setVisibility(View.VISIBLE);
        } else {
            rl_login1.setVisibility(View.GONE);
        }
        if (PayCommonConfig.featureFlags[1]) {
            rl_login2.setVisibility(View.VISIBLE);
        } else {
            rl_login2.setVisibility(View.GONE);
        }
        if (PayCommonConfig.featureFlags[2]) {
            rl_login3.setVisibility(View.VISIBLE);
        } else {
            rl_login3.setVisibility(View.GONE);
        }
        if (PayCommonConfig.featureFlags[3]) {
            rl_login4.setVisibility(View.VISIBLE);
        } else {
            rl_login4.setVisibility(View.GONE);
        }

        if (PayCommonConfig.featureFlags[4]) {
            tv_acclogin.setVisibility(View.VISIBLE);
            vw_bottomline.setVisibility(View.VISIBLE);
        } else {
            tv_acclogin.setVisibility(View.GONE);
            vw_bottomline.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.loginDialog);
        builder.setView(view);
        // The dialog is kept in the static loginDialog so dismissLoginDialog and saveLogin can
        // close it.
        loginDialog = builder.create();
        loginDialog.show();
        // Not cancelable, so back and outside touches leave it open; the close icon or a
        // successful saveLogin closes it.
        loginDialog.setCancelable(false);

        tv_acclogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the Activity class stored in PayCommonConfig.wechatPayClass; the context
                // must be an Activity for this cast.
                ActivityUtils.startActivity((Activity) context, PayCommonConfig.wechatPayClass);
            }
        });

        iv_loginclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissLoginDialog();
            }
        });

        iv_wxlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each icon starts its flow with the context given to showLoginDialog; the QQ,
                // Alipay and Weibo flows cast it to Activity.
                loginWx(context);
            }
        });

        iv_alilogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginAlipay(context);
            }
        });

        iv_qqlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginQq(context);
            }
        });

        iv_wblogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authWeibo(context);
            }
        });

    }

    /**
     * Does nothing if no picker has been created yet.
     */
    public void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    /**
     * Shows the VIP-expired dialog unless the user earlier ticked the "don't show again" box,
     * which stores showVipOverdueAgain as false.
     */
    public void showVipOverdueDialog(Context context) {
        if (SPUtils.getInstance("user_info").getBoolean("showVipOverdueAgain", true)) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_overdue, null);

            TextView tv_vipoverduemsg = view.findViewById(R.id.tv_vipoverduemsg);
            final String deadTime = SPUtils.getInstance("user_info").getString("timeExpire");
            // Only the first ten characters are shown, so a "yyyy-MM-dd HH:mm:ss" value displays
            // as its "yyyy-MM-dd" part; values of ten characters or fewer leave the layout's own
            // text.
            if (!TextUtils.isEmpty(deadTime) && deadTime.length() > 10) {
                tv_vipoverduemsg.setText("您的VIP权益在" + deadTime.substring(0, 10) + "已失效，为了不影响您的使用，请尽快续订！");
            }

            CheckBox cb_ok = view.findViewById(R.id.cb_ok);
            TextView tv_vipoverdueknow = view.findViewById(R.id.tv_vipoverdueknow);
            TextView tv_vipoverduego = view.findViewById(R.id.tv_vipoverduego);

            // Created without setView; the content view is set on the window after show, below.
            AlertDialog dialog = new AlertDialog.Builder(context, R.style.loginDialog).create();
            dialog.setCancelable(false);
            dialog.show();

            tv_vipoverduego.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A ticked box stores false, so later checkVipStatus calls skip this dialog;
                    // both buttons store the choice before closing.
                    SPUtils.getInstance("user_info").put("showVipOverdueAgain", !cb_ok.isChecked());
                    dialog.dismiss();
                    // The renew button closes the dialog and opens the Activity class in
                    // PayCommonConfig.aliPayClass.
                    ActivityUtils.startActivity(new Intent(context, PayCommonConfig.aliPayClass));
                }
            });

            tv_vipoverdueknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPUtils.getInstance("user_info").put("showVipOverdueAgain", !cb_ok.isChecked());
                    dialog.dismiss();
                }
            });

            // The window's width and content are set after show(), so they apply to the window
            // show() created. The width is the screen width minus SizeUtils.dp2px(120), centred, with
            // height wrapping the content.
            int screenWidth = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = screenWidth - SizeUtils.dp2px(120);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setContentView(view);
        }

    }

    /**
     * Clears maybeVip first, so once shown this dialog does not come back from checkVipStatus
     * until something sets the flag again.
     */
    public void showUserChangeDialog(Context context) {
        SPUtils.getInstance("user_info").put("maybeVip", false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_change, null);

        TextView tv_changerusermsg = view.findViewById(R.id.tv_changerusermsg);

        CheckBox cb_ok = view.findViewById(R.id.cb_ok);
        TextView tv_changeruserknow = view.findViewById(R.id.tv_changeruserknow);
        TextView tv_changerusergo = view.findViewById(R.id.tv_changerusergo);

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.loginDialog).create();
        dialog.setCancelable(false);
        dialog.show();

        tv_changeruserknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_changerusergo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The go button replaces this dialog with the login picker.
                showLoginDialog(context);
            }
        });

        // Sized like the overdue dialog: screen width minus 120dp, centred, height wrapping the
        // content, applied after show.
        int screenWidth = ScreenUtils.getScreenWidth();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = screenWidth - SizeUtils.dp2px(120);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setContentView(view);

    }

    /**
     * Reads only the stored flag, which saveLogin sets to true and clearLoginInfo and a failed
     * server login set to false.
     */
    public boolean isLoggedIn() {
        return SPUtils.getInstance("user_info").getBoolean("isLogin", false);
    }

    /**
     * Stores a server login under the "user_info" prefs and tells the app with loginPlatform. For
     * "ALI", nickName carries the Alipay user id; userId is the server's user id.
     */
    public void saveLogin(Context context, String nickName, String openId, String loginPlatform, String userId,
                          String accessToken, boolean isR, String timeExpire, boolean isOverdue) {
        // The overdue flag is only updated when an expiry is present, so a login without one keeps
        // the previous overdue value.
        if (!TextUtils.isEmpty(timeExpire)) {
            SPUtils.getInstance("user_info").put("overdue", isOverdue);
        }

        SPUtils.getInstance("user_info").put("timeExpire", timeExpire);
        SPUtils.getInstance("user_info").put("isR", isR);
        SPUtils.getInstance("user_info").put("accessToken", accessToken);
        // For Alipay the "userId" key holds the Alipay user id, falling back to openId when it is
        // empty; other platforms store the platform open id there.
        if (loginPlatform.equals("ALI")) {
            if (!TextUtils.isEmpty(nickName)) {
                SPUtils.getInstance("user_info").put("userId", nickName);
            } else {
                SPUtils.getInstance("user_info").put("userId", openId);
            }
        } else {
            SPUtils.getInstance("user_info").put("userId", openId);
        }
        SPUtils.getInstance("user_info").put("isLogin", true);
        SPUtils.getInstance("user_info").put("nickName", nickName);
        SPUtils.getInstance("user_info").put("loginPlatform", loginPlatform);
        // The "openId" key receives the server's user id, the reverse of what the parameter names
        // suggest.
        SPUtils.getInstance("user_info").put("openId", userId);

        // Local data is synced only when PayCommonConfig reports the user as logged in, which is
        // checked after isLogin has been written.
        if (PayCommonConfig.INSTANCE.isLogin(context)) {
            LocalDataUtil.Companion.syncLocalData(context);
        }

        // Closing the picker and posting the platform code on EventBus come last, so subscribers
        // see the prefs already written.
        dismissLoginDialog();
        EventBus.getDefault().post(loginPlatform);
    }

    /**
     * Resets credential and profile keys but keeps loginPlatform, so showLoginDialog can still
     * show the last method, and leaves deadtime, maybeVip and showVipOverdueAgain alone.
     */
    public void clearLoginInfo() {
        SPUtils.getInstance("user_info").put("timeExpire", "");
        SPUtils.getInstance("user_info").put("isR", false);
        SPUtils.getInstance("user_info").put("overdue", false);
        SPUtils.getInstance("user_info").put("accessToken", "");
        SPUtils.getInstance("user_info").put("userId", "");
        SPUtils.getInstance("user_info").put("isLogin", false);
        SPUtils.getInstance("user_info").put("openId", "");
        SPUtils.getInstance("user_info").put("mobile", "");
        SPUtils.getInstance("user_info").put("password", "");
        SPUtils.getInstance("user_info").put("nickName", "");
    }

    /**
     * 检查用户的vip状态
     *
     * @param context
     */
    public void checkVipStatus(Context context) {
        // With an expiry stored, the overdue dialog shows only when the stored overdue flag is
        // set. With no expiry, the user-change dialog shows only when maybeVip is set.
        if (!TextUtils.isEmpty(SPUtils.getInstance("user_info").getString("timeExpire"))) {
            boolean overDue = SPUtils.getInstance("user_info").getBoolean("overdue", false);
            if (overDue) {
                // showVipOverdueDialog also checks showVipOverdueAgain, so an overdue user who
                // ticked the box sees nothing.
                OtherLoginManager.getInstance().showVipOverdueDialog(context);
            }
        } else {
            boolean maybeVip = SPUtils.getInstance("user_info").getBoolean("maybeVip", false);
            if (maybeVip) {
                // showUserChangeDialog resets maybeVip, so a second call with no stored expiry
                // shows nothing until the flag is set again.
                OtherLoginManager.getInstance().showUserChangeDialog(context);
            }
        }
    }
}
