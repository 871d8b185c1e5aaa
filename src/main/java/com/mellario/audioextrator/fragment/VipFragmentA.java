/*
 * Sells VIP plans: the user picks one of three plan containers, which sets
 * PayCommonConfig.productType, and a payment method in payMethod (0 takes the Alipay path, 1 the
 * WeChat path). The user can also take a one-time coupon, then taps purchase, which sets the
 * one-year price and starts payment. Alipay results arrive through payCallBack and WeChat results
 * through an EventBus WxPayEvent; a success starts fetchVipInfo. Membership text is redrawn by
 * updateLoginInfo on resume, on becoming visible, on login events and after a successful fetch.
 * The flags retryCount, pendingLoginCheck and payAfterLogin tie a started purchase to a later
 * login, and are cleared when the fragment is hidden.
 */
package com.mellario.audioextrator.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.OtherLoginManager;
import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.aliPay.PayCallBack;
import com.cysano.paycommon.weChat.WxPayEvent;
import com.mellario.audioextrator.MyApplication;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.RemoveAdEvent;
import com.mellario.audioextrator.activity.SubscribeToIllustrate;
import com.mellario.audioextrator.bean.StartEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipFragmentA extends Fragment implements View.OnClickListener {

    TextView loginInfo;
    TextView purchaseInfo;
    Button purchaseButton;
    TextView vipTitle;
    TextView takeCoupon;
    ConstraintLayout yearContainer;
    ConstraintLayout seasonContainer;
    ConstraintLayout monthContainer;


    TextView yearOriginalPrice;
    TextView seasonOriginalPrice;
    TextView monthOriginalPrice;

    TextView yearPrice;
    TextView seasonPrice;
    TextView monthPrice;




    FragmentActivity activity;
    private ImageView aliPaySelect,wxPaySelect;

    /**
     * Counts extra fetchVipInfo attempts after a failure; each caller resets it to 0 before a
     * fresh fetch.
     */
    int retryCount = 0;
    boolean subscribeSuccess = false;
    boolean needsRetry = false;
    /**
     * Set by startPurchase so that refreshState fetches VIP info once, as soon as a login is seen.
     */
    boolean pendingLoginCheck = false;
    /**
     * When true, a login event restarts payment with the method named by the event string; the
     * login link clears it.
     */
    boolean payAfterLogin = false;
    /**
     * 0 routes pay() to Alipay, 1 to WeChat; starts at 1 unless the channel check in initView
     * forces 0.
     */
    private int payMethod = 1;
    /**
     * Time of the last accepted purchase tap, used for the 500 ms debounce in startPurchase.
     */
    private long lastClickTime = 0;
    /**
     * Only the Alipay path passes this callback; WeChat results come back through onWXPayEvent
     * instead.
     */
    private PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void onPaySuccess() {
            dismissProgress();
            // Logged-in users get their membership refreshed from the server; others only see the
            // success toast.
            if (SPUtils.getInstance("user_info").getBoolean("isLogin", false))
            {
                retryCount = 0;
                fetchVipInfo();
            }
            else
            {
                ToastUtils.showShort("您已成功订阅VIP服务！");
            }
            if (ViewUtils.isVip(MyApplication.getAppContext())) {
                EventBus.getDefault().post(new RemoveAdEvent(true));
            }
            // The coupon counts as used only when it was taken and the one-year plan was bought,
            // so buying a shorter plan keeps the coupon price for a later yearly purchase.
            if (VipHelper.hasTakenCoupon() && "oneYear".equals(PayCommonConfig.productType)){
                VipHelper.setUsedCoupon(true);
            } else {
                VipHelper.setUsedCoupon(false);
            }
        }

        @Override
        public void onPayFailure(String s) {
            dismissProgress();
            ToastUtils.showShort("订阅VIP服务失败！");
            // Clearing the used flag makes onPurchaseClick offer the coupon price again on the
            // next attempt.
            VipHelper.setUsedCoupon(false);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_a, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initListener and initData dereference the views it
        // looks up.
        initView(view);
        initListener();
        initData();
    }

    private void initView(View view) {
        loginInfo = view.findViewById(R.id.tv_login_info);
        purchaseInfo = view.findViewById(R.id.tv_purchase_info);
        purchaseButton = view.findViewById(R.id.bt_purchase);
        vipTitle = view.findViewById(R.id.tv_vip_title);
        takeCoupon = view.findViewById(R.id.tv_take_coupon);
        yearContainer = view.findViewById(R.id.cl_year_container);
        seasonContainer = view.findViewById(R.id.cl_season_container);
        monthContainer = view.findViewById(R.id.cl_month_container);
        yearPrice = view.findViewById(R.id.tv_year_price);
        seasonPrice = view.findViewById(R.id.tv_season_price);
        monthPrice = view.findViewById(R.id.tv_month_price);
        yearOriginalPrice = view.findViewById(R.id.tv_tv_year_ori_price);
        seasonOriginalPrice = view.findViewById(R.id.tv_tv_season_ori_price);
        monthOriginalPrice = view.findViewById(R.id.tv_tv_month_ori_price);
        aliPaySelect = view.findViewById(R.id.ic_ali_pay_select);
        wxPaySelect = view.findViewById(R.id.ic_wx_pay_select);
        // WeChat Pay is hidden on the huawei channel
        if ("huawei".equalsIgnoreCase(PayCommonConfig.payManager.channel)){
            // INVISIBLE keeps the layout space; forcing payMethod to 0 makes pay() take the Alipay
            // path.
            view.findViewById(R.id.wx_pay_const).setVisibility(View.INVISIBLE);
            payMethod = 0;
            wxPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_unselect));
            aliPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_selected));
        } else {
            view.findViewById(R.id.wx_pay_const).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payMethod = 1;
                    wxPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_selected));
                    aliPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_unselect));

                }
            });
        }

        view.findViewById(R.id.ali_pay_const).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = 0;
                wxPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_unselect));
                aliPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_selected));
            }
        });
    }


    private void initListener() {
        purchaseInfo.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        loginInfo.setOnClickListener(this);
        takeCoupon.setOnClickListener(this);
        yearContainer.setOnClickListener(this);
        seasonContainer.setOnClickListener(this);
        monthContainer.setOnClickListener(this);

    }

    private void initData() {
        // The year plan is preselected to match productType "oneYear" set further down.
        yearContainer.setSelected(true);
        purchaseInfo.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        yearOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        seasonOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        monthOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Shows the regular price (34.99) even when the coupon lowers the amount actually charged.
        yearPrice.setText( String.valueOf( VipHelper.price ));
        seasonPrice.setText(String.valueOf(PayCommonConfig.threeMonthPrice));
        monthPrice.setText(String.valueOf(PayCommonConfig.oneMonthPrice));
        takeCoupon.setSelected(VipHelper.hasTakenCoupon());
        takeCoupon.setText(VipHelper.hasTakenCoupon() ? "已领取" : "点击领取");
        takeCoupon.setEnabled(!VipHelper.hasTakenCoupon());
        PayCommonConfig.productType = "oneYear";
        // A taken but unused coupon sets the charged one-year price to 24.99; otherwise
        // oneYearPrice keeps its current value until onPurchaseClick sets it.
        if( VipHelper.hasTakenCoupon() && !VipHelper.hasUsedCoupon() ){
            PayCommonConfig.oneYearPrice = 24.99;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_coupon:
                onTakeCouponClick(v);
                break;
            case R.id.tv_login_info:
                onLoginInfoClick(v);
                break;
            case R.id.tv_purchase_info:
                onPurchaseInfoClick(v);
                break;
            case R.id.bt_purchase:
                onPurchaseClick(v);
                break;
            case R.id.cl_year_container:
                // The productType string set here is what payManager receives as the product to
                // buy.
                PayCommonConfig.productType = "oneYear";
                selectPlan(v);
                break;
            case R.id.cl_season_container:
                PayCommonConfig.productType = "threeMonth";
                selectPlan(v);
                break;
            case R.id.cl_month_container:
                PayCommonConfig.productType = "oneMonth";
                selectPlan(v);
                break;
        }
    }

    private void selectPlan(View v) {
        // Clearing all three first keeps exactly one plan container selected.
        yearContainer.setSelected(false);
        seasonContainer.setSelected(false);
        monthContainer.setSelected(false);
        v.setSelected(true);
    }

    /**
     * Picks the one-year price from the coupon state, for example: taken and unused gives 24.99,
     * taken and used gives 34.99, not taken gives 34.99. v may be null when called from
     * onStartEvent and is not read.
     */
    private void onPurchaseClick(View v) {
        if ( VipHelper.hasTakenCoupon() ){
            if( !VipHelper.hasUsedCoupon() ){
                PayCommonConfig.oneYearPrice = 24.99;
            } else {
                PayCommonConfig.oneYearPrice = VipHelper.price;
            }
        } else {
            PayCommonConfig.oneYearPrice = VipHelper.price;
        }

        startPurchase();
    }

    private void onPurchaseInfoClick(View v) {
        Intent intent = new Intent(activity, SubscribeToIllustrate.class);
        startActivity(intent);
    }

    private void onLoginInfoClick(View v) {
        if (ViewUtils.isLogin()) {
            ToastUtils.showShort("您已登录！");
            return;
        }
        // Logging in from this link must not start a payment, unlike a login prompted by a
        // purchase.
        payAfterLogin = false;
        OtherLoginManager.getInstance().showLoginDialog(activity);
    }

    /**
     * v is not read and may be null. Persisting the taken flag is what makes onPurchaseClick apply
     * the coupon price.
     */
    private void onTakeCouponClick(View v) {
        if(VipHelper.hasTakenCoupon()){
            ToastUtils.showShort("已领取优惠券");
        } else {
            takeCoupon.setSelected(true);
            takeCoupon.setText("已领取");
            takeCoupon.setEnabled(false);
            VipHelper.setTakenCoupon(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; the stored reference is used for intents, login
        // dialogs and payments.
        activity = (FragmentActivity) context;
        // Registered here and unregistered in onDetach, so events reach this fragment for as long
        // as it is attached.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshState();
        } else {
            // Hiding the fragment drops any pending purchase state, so a later login neither
            // starts a payment nor fetches VIP info.
            retryCount = 0;
            subscribeSuccess = false;
            needsRetry = false;
            pendingLoginCheck = false;
            payAfterLogin = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    private void refreshState() {
        updateLoginInfo();
        // Clearing pendingLoginCheck before fetching makes the fetch happen once per started
        // purchase.
        if (pendingLoginCheck && ViewUtils.isLogin()) {
            pendingLoginCheck = false;
            if (!needsRetry) {
                retryCount = 0;
                fetchVipInfo();
            }
        }
    }

    private void fetchVipInfo() {

        // Failures retry recursively: retryCount 0 fails and becomes 1, then 2, and the third
        // failure shows the delayed-order message, so there are at most three attempts.
        ViewUtils.getToken(activity, new ViewUtils.GetTakenImplLisener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String s) {
                subscribeSuccess = true;
                ToastUtils.showLong("您已成功订阅VIP服务！");
                updateLoginInfo();
            }

            @Override
            public void onResponse(String s) {
                subscribeSuccess = true;
            }

            @Override
            public void onFailure() {
                subscribeSuccess = false;
                // Retry up to two more times before giving up
                if (retryCount < 2) {
                    retryCount++;
                    fetchVipInfo();
                } else {
                    ToastUtils.showLong("订单若有延迟未生效，请检查您的网络状态，稍后重启应用即可！");
                }
            }
        });
    }

    /**
     * Each later check overwrites earlier text. Subscription expiry from payManager comes first,
     * then the "isR" preference expiry, then the non-member text. A logged-in non-VIP user is then
     * reset to non-member, and a logged-out user gets the login prompt. The null checks matter
     * because this can run before onCreateView has bound loginInfo.
     */
    private void updateLoginInfo() {
        if (PayCommonConfig.payManager.isSubscribed(MyApplication.getAppContext())) {
            if (loginInfo != null) {
                loginInfo.setSelected(true);
                loginInfo.setText("订阅截至时间:" + PayCommonConfig.payManager.getExpireTime(MyApplication.getAppContext()));
            }

        } else if (SPUtils.getInstance("user_info").getBoolean("isR", false)) {
            String expireTime = SPUtils.getInstance("user_info").getString("timeExpire");
            String expireDate = expireTime.substring(0, 10);
            // This exact expiry value is treated as permanent membership, here and in both
            // lifetime checks.
            if (expireDate.equals("2099-01-01")) {
                if (loginInfo != null) {
                    loginInfo.setSelected(true);
                    loginInfo.setText("订阅有效期：永久");
                }
            } else {
                if (loginInfo != null) {
                    loginInfo.setSelected(true);
                    loginInfo.setText("订阅有效期：" + expireDate);
                }
            }
        } else {
            if (loginInfo != null) {
                loginInfo.setSelected(true);
                loginInfo.setText("非会员用户");
            }
        }


        if (ViewUtils.isLogin()) {
            if (!ViewUtils.isVip(MyApplication.getAppContext())) {
                if (loginInfo != null) {
                    loginInfo.setSelected(true);
                    loginInfo.setText("非会员用户");
                }
            }
        }


        if (!ViewUtils.isLogin()) {
            if (loginInfo != null) {
                loginInfo.setSelected(false);
                loginInfo.setText(Html.fromHtml("已购买VIP？<u>去登录</u>"));
            }
        }

        if (ViewUtils.isVip(MyApplication.getAppContext())){
            EventBus.getDefault().post(new RemoveAdEvent(true));
        }
    }

    /**
     * EventBus delivers every posted String here; the string also picks the payment method in
     * startPayAfterLogin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(String event) {
        updateLoginInfo();
        if (payAfterLogin) {
            startPayAfterLogin(event);
        }
    }

    private void startPayAfterLogin(String event){
        boolean isLifetime = (boolean) com.cysano.common.util.SharedPreferencesUtils.get(MyApplication.getAppContext(), "isLifetime", false);
        String timeExpire = SPUtils.getInstance("user_info").getString("timeExpire","");
        String expireTime = "";
        // An empty expiry leaves expireTime empty, which never matches the permanent value.
        if (!TextUtils.isEmpty(timeExpire)) {
            expireTime = timeExpire.substring(0, 10);
        }
        if (isLifetime || expireTime.equals("2099-01-01")) {
            ToastUtils.showShort("您已经是永久VIP用户,无需重复购买");
            return;
        }
        // Only the exact string "ALI" selects Alipay; any other login event string goes to WeChat.
        if (event.equals("ALI")){
            PayCommonConfig.payManager.aliPay(PayCommonConfig.productType, activity, payCallBack);
        }else {
            PayCommonConfig.payManager.wxPay(PayCommonConfig.productType, activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayEvent(WxPayEvent event) {
        dismissProgress();
        // -2 is a user cancel, -1 a payment error and 0 success; any other code only dismisses the
        // progress dialog.
        switch (event.getErrCode()) {
            case -2: {
                ToastUtils.showShort("用户取消支付！");
                VipHelper.setUsedCoupon(false);
                break;
            }
            case -1: {
                ToastUtils.showShort("支付错误！");
                VipHelper.setUsedCoupon(false);
                break;
            }
            case 0: {
                // Same coupon rule as payCallBack.onPaySuccess: only a yearly purchase with a
                // taken coupon marks it used.
                if (VipHelper.hasTakenCoupon() && "oneYear".equals(PayCommonConfig.productType)){
                    VipHelper.setUsedCoupon(true);
                } else {
                    VipHelper.setUsedCoupon(false);
                }
                retryCount = 0;
                fetchVipInfo();
                if (ViewUtils.isVip(MyApplication.getAppContext())) {
                    EventBus.getDefault().post(new RemoveAdEvent(true));
                }
                break;
            }

        }
    }
    /**
     * Starts a purchase from outside the fragment: it picks the method, with the channel check
     * forcing Alipay even when WeChat is requested, takes the coupon, then runs onPurchaseClick
     * 200 ms later on wxPaySelect's message queue. It needs the views from initView to be bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartEvent(StartEvent event) {
        if(event.isWx()){
            if ("huawei".equalsIgnoreCase(PayCommonConfig.payManager.channel)){
                payMethod = 0;
                wxPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_unselect));
                aliPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_selected));
            } else  {
                payMethod = 1;
                wxPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_selected));
                aliPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_unselect));
            }
        }else{
            payMethod = 0;
            wxPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_unselect));
            aliPaySelect.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_selected));
        }
        onTakeCouponClick(null);
        wxPaySelect.postDelayed(new Runnable() {
            @Override
            public void run() {
                onPurchaseClick(null);
            }
        },200);

    }

    private void dismissProgress() {
        // Any Throwable is swallowed so the result handlers still go on to show toasts and fetch
        // VIP info.
        try {
            PayCommonConfig.payManager.dismissProgress();
        } catch (Throwable throwable) {
        }
    }

    private void startPurchase() {
        // Example: a tap at 1000 ms is accepted; one at 1300 ms is ignored because 300 < 500, and
        // lastClickTime stays at 1000. A tap at 1600 ms is then accepted.
        long currentTime = System.currentTimeMillis();
        // Ignore repeated taps within 500 ms
        if (currentTime - lastClickTime < 500) {
            return;
        }

        lastClickTime = currentTime;
        pay();
        // These flags are set even when pay() returns early because the device is offline or the
        // user is already a lifetime member.
        payAfterLogin = true;
        subscribeSuccess = false;
        needsRetry = false;
        pendingLoginCheck = true;
    }

    private void pay() {
        // Checks the network first, then blocks lifetime members, using the isLifetime preference
        // or the permanent expiry value, before routing by payMethod.
        if (isNetworkAvailable(this.activity)) {
            boolean isLifetime = (boolean) com.cysano.common.util.SharedPreferencesUtils.get(activity, "isLifetime", false);
            String timeExpire = SPUtils.getInstance("user_info").getString("timeExpire","");
            String expireTime = "";
            if (!TextUtils.isEmpty(timeExpire)) {
                expireTime = timeExpire.substring(0, 10);
            }
            if (isLifetime || expireTime.equals("2099-01-01")) {
                Toast.makeText(activity, "您已经是永久VIP用户,无需重复购买", Toast.LENGTH_SHORT).show();
                return;
            }


            if (payMethod == 0) {
                //ali
                PayCommonConfig.payManager.aliPay(PayCommonConfig.productType, activity,payCallBack);
            } else {
                //wechat
                PayCommonConfig.payManager.wxPay(PayCommonConfig.productType, activity);
            }

        } else {
            Toast.makeText(this.activity, "检测到不可用的网络,请连接网络重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false for a null context or when there is no active network; "connectivity" is the
     * value of Context.CONNECTIVITY_SERVICE.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo;
            if ((networkInfo = connectivityManager.getActiveNetworkInfo()) != null) {
                return networkInfo.isAvailable();
            }
        }

        return false;
    }


}
