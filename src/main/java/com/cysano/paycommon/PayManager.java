/*
 * Runs VIP purchases and keeps a local end time for paid periods. isSubscribed compares the stored
 * subscribeExpire string with the current time in the same fixed-width yyyy-MM-dd HH:mm:ss form
 * that now produces, so string order follows time order. aliPay signs an order on the device and
 * runs Alipay's PayTask off the main thread. On resultStatus 9000, it stores an end time some
 * months ahead before calling back. wxPay gets a prepay order from the server and hands it to
 * WeChat. Both use one progress dialog field.
 */
package com.cysano.paycommon;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.common.util.SharedPreferencesUtils;
import com.cysano.httputil.BaseUtil;
import com.cysano.httputil.HttpManager;
import com.cysano.paycommon.aliPay.PayCallBack;
import com.cysano.paycommon.payUtils.alipayUtils.OrderInfoUtil2_0;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * VIP purchase by Alipay or WeChat Pay. A paid purchase is recorded with its end date; the VIP
 * state itself comes from the server (ViewUtils.getToken).
 */
public class PayManager {
    public String channel = PayCommonConfig.channel;
    private ProgressDialog progressDialog;

    public boolean isSubscribed(Context context) {
        String expireTime = getExpireTime(context);
        // An empty value means nothing was recorded; otherwise a stored end later than the current
        // time compares greater and counts as subscribed.
        return !TextUtils.isEmpty(expireTime) && expireTime.compareTo(now(0)) > 0;
    }

    public String getExpireTime(Context context) {
        return (String) SharedPreferencesUtils.get(context, "subscribeExpire", "");
    }

    public void aliPay(final String productType, final FragmentActivity activity, final PayCallBack callBack) {
        // A non-empty appSecret selects RSA2 (SHA256) signing, else RSA. appSecret is both this
        // switch and the private key passed to getSign.
        boolean rsa2 = PayCommonConfig.appSecret.length() > 0;
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(PayCommonConfig.accessToken, rsa2, price(productType), productType);
        // The url-encoded pairs, then "&sign=...", form the string that PayTask takes.
        final String orderInfo = OrderInfoUtil2_0.buildOrderParam(params) + "&" + OrderInfoUtil2_0.getSign(params, PayCommonConfig.appSecret, rsa2);
        showProgress(activity);
        // payV2 blocks until Alipay finishes, so it runs on a new thread, and its result is posted
        // back to the UI thread for the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only resultStatus "9000" counts as paid. Any other status reports
                        // failure with the memo, and a null map reports failure with empty text.
                        if (result != null && "9000".equals(result.get("resultStatus"))) {
                            // The end time is counted from now, not from any earlier end; a
                            // threeMonth purchase stores the time three months ahead.
                            SharedPreferencesUtils.put(activity, "subscribeExpire", now(months(productType)));
                            callBack.onPaySuccess();
                        } else {
                            callBack.onPayFailure(result == null ? "" : result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the maker's server for a WeChat prepay order and hands it to WeChat; the result comes
     * back through WXPayEntryActivity as a WxPayEvent.
     */
    public void wxPay(String productType, FragmentActivity activity) {
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, PayCommonConfig.openId);
        api.registerApp(PayCommonConfig.openId);
        // A WeChat support level below PAY_SUPPORTED_SDK_INT stops here, before any order is
        // requested or a dialog is shown.
        if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            ToastUtils.showShort("您还没有安装微信客户端，无法进行支付！");
            return;
        }
        Map<String, String> params = BaseUtil.signedParams(PayCommonConfig.orderId);
        params.put("productType", productType);
        params.put("price", String.valueOf(price(productType)));
        params.put("userId", SPUtils.getInstance("user_info").getString("userId", ""));
        showProgress(activity);
        HttpManager.getInstance().post("pay/wxOrder", params, JsonObject.class).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject reply) {
                // A data object is parsed as a PayReq and sent to WeChat. The progress dialog
                // stays up here because the outcome arrives later.
                if (reply.has("data") && reply.get("data").isJsonObject()) {
                    api.sendReq(new Gson().fromJson(reply.get("data"), PayReq.class));
                } else {
                    dismissProgress();
                    // Without data, the server's msg is shown, or the default text when there is
                    // none.
                    ToastUtils.showShort(reply.has("msg") ? reply.get("msg").getAsString() : "支付请求失败！");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                dismissProgress();
                ToastUtils.showShort("支付请求失败！");
            }
        });
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses any dialog already shown before the field is replaced, so only one dialog is
     * tracked at a time.
     */
    private void showProgress(Context context) {
        dismissProgress();
        progressDialog = ProgressDialog.show(context, "", "正在支付...", false);
    }

    /**
     * Any type other than oneMonth and threeMonth, null included, is priced as oneYear.
     */
    private static double price(String productType) {
        if ("oneMonth".equals(productType)) {
            return PayCommonConfig.oneMonthPrice;
        }
        return "threeMonth".equals(productType) ? PayCommonConfig.threeMonthPrice : PayCommonConfig.oneYearPrice;
    }

    /**
     * As with price, any unknown type counts as 12 months.
     */
    private static int months(String productType) {
        if ("oneMonth".equals(productType)) {
            return 1;
        }
        return "threeMonth".equals(productType) ? 3 : 12;
    }

    /**
     * now(0) is the current time. Calendar.add on MONTH keeps the day of month where it can;
     * adding 1 to a 31st lands on the next month's last day.
     */
    private static String now(int addMonths) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, addMonths);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(calendar.getTime());
    }
}
