package com.cysano.login.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.cysano.httputil.BaseUtil;
import com.cysano.httputil.HttpManager;
import com.cysano.login.bean.LogOutBean;
import com.cysano.login.bean.LoginBean;
import com.cysano.paycommon.OtherLoginManager;
import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.payUtils.LocalDataUtil.LocalDataUtil;

import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * The login and VIP state (prefs "user_info"), and the calls to the maker's server about it.
 */
public class ViewUtils {

    /**
     * Callbacks of a server call. The reply comes to onResponse, then to onSuccess or
     * onFailure(String); a failed request comes to onError. onFailure(String) and onError fall
     * back to onFailure().
     */
    public static class GetTakenImplLisener {
        public void onStart() {
        }

        public void onResponse(String msg) {
        }

        public void onSuccess(String msg) {
        }

        public void onFailure(String msg) {
            onFailure();
        }

        public void onFailure() {
        }

        public void onError() {
            onFailure();
        }
    }

    /**
     * No source tells that the installed app is under store review, so never.
     */
    public static boolean isReviewMode(Context context) {
        return false;
    }

    public static boolean isLogin() {
        return SPUtils.getInstance("user_info").getBoolean("isLogin", false);
    }

    public static boolean isLogin(Context context) {
        return isLogin();
    }

    /**
     * A logged-in user whose server record has a VIP period (isR) that is not overdue.
     */
    public static boolean isVip(Context context) {
        SPUtils userInfo = SPUtils.getInstance("user_info");
        return userInfo.getBoolean("isLogin", false) && userInfo.getBoolean("isR", false)
                && !userInfo.getBoolean("overdue", false);
    }

    public static void logout() {
        OtherLoginManager.getInstance().clearLoginInfo();
        LocalDataUtil.Companion.syncLocalData(Utils.getApp());
    }

    /**
     * Brings the VIP state of a logged-in user up to date from the server.
     */
    public static void checkVipState(Activity activity) {
        if (isLogin()) {
            refreshVip(new GetTakenImplLisener() {
            });
        }
    }

    public static void getToken(FragmentActivity activity, GetTakenImplLisener listener) {
        refreshVip(listener);
    }

    /**
     * Asks the server for the user's token and VIP period and stores them; onSuccess when the user
     * is VIP.
     */
    private static void refreshVip(final GetTakenImplLisener listener) {
        listener.onStart();
        HttpManager.getInstance().post("user/getToken", userParams(), LoginBean.class).subscribe(new Consumer<LoginBean>() {
            @Override
            public void accept(LoginBean bean) {
                listener.onResponse(bean.getMsg());
                if (bean.isSucc() && bean.getData() != null) {
                    SPUtils userInfo = SPUtils.getInstance("user_info");
                    userInfo.put("accessToken", bean.getData().getAccessToken());
                    userInfo.put("timeExpire", bean.getData().getTimeExpire());
                    userInfo.put("isR", bean.getData().isIsR());
                    userInfo.put("overdue", bean.getData().isOverdue());
                    LocalDataUtil.Companion.syncLocalData(Utils.getApp());
                }
                if (bean.isSucc() && isVip(Utils.getApp())) {
                    listener.onSuccess(bean.getMsg());
                } else {
                    listener.onFailure(bean.getMsg());
                }
            }
        }, onError(listener));
    }

    /**
     * Deletes the user's account on the server; on success the user is logged out here too.
     */
    public static void requestLogOut(final GetTakenImplLisener listener) {
        listener.onStart();
        HttpManager.getInstance().post("user/logout", userParams(), LogOutBean.class).subscribe(new Consumer<LogOutBean>() {
            @Override
            public void accept(LogOutBean bean) {
                listener.onResponse(bean.getMsg());
                if (bean.isSucc()) {
                    logout();
                    listener.onSuccess(bean.getMsg());
                } else {
                    listener.onFailure(bean.getMsg());
                }
            }
        }, onError(listener));
    }

    private static Consumer<Throwable> onError(final GetTakenImplLisener listener) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                listener.onError();
            }
        };
    }

    /**
     * The signed fields of every request, with the user's ids.
     */
    public static Map<String, String> userParams() {
        Map<String, String> params = BaseUtil.signedParams(PayCommonConfig.orderId);
        params.put("packageName", AppUtils.getAppPackageName());
        params.put("userId", SPUtils.getInstance("user_info").getString("openId", ""));
        params.put("accessToken", SPUtils.getInstance("user_info").getString("accessToken", ""));
        return params;
    }
}
