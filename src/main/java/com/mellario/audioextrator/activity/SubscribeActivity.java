/*
 * Shows the VIP subscription screen and starts payment by posting a StartEvent on the default
 * EventBus for its subscribers to handle. Leaving through the close icon or the back key goes
 * through closeOrShowCoupon. A user who is not logged in and has never been offered the coupon
 * gets a one-time coupon dialog instead of leaving, and SPUtil.setOnceFirst records that the offer
 * was made. Inside the dialog, the radio group updates payByWx, and the buy button carries that
 * value in the event it posts.
 */
package com.mellario.audioextrator.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.cysano.common.util.StatusBarUtil;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.PayCommonConfig;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.bean.StartEvent;
import com.mellario.audioextrator.util.SPUtil;

import org.greenrobot.eventbus.EventBus;

public class SubscribeActivity extends AppCompatActivity {

    /**
     * Starts as true; the radio group changes it, and it is forced to false when the first option
     * is hidden.
     */
    private boolean payByWx = true;
    Dialog couponDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_a);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black_color));
        findViewById(R.id.iv_vip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOrShowCoupon();
            }
        });
        //判断传递进来的数值，如果有则直接启动
        boolean hasNewOrder = getIntent().getBooleanExtra("", false);
        boolean isWx = getIntent().getBooleanExtra("", false);
        // Intent extras can request an immediate purchase. When isWx is set, the posted event
        // carries its inverse; otherwise a default StartEvent is posted.
        if(hasNewOrder){
            if (isWx) {
                StartEvent event = new StartEvent();
                event.setWx(!isWx);
                EventBus.getDefault().post(event);
            } else {
                EventBus.getDefault().post(new StartEvent());
            }
        }
    }

    private void closeOrShowCoupon() {
        boolean isOncelogin = SPUtil.getOnceFirst();
        boolean islogin  = ViewUtils.isLogin(getApplicationContext());
        // The coupon is offered only when both checks fail; any other case closes the screen.
        if (!isOncelogin && !islogin) {
            showCouponDialog();
        } else {
            finish();
        }
    }

    private void showCouponDialog() {
        // Saved before the dialog is shown, so closing it without buying still prevents it from
        // appearing again.
        SPUtil.setOnceFirst(true);
        couponDialog = new Dialog(this, R.style.RateDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_coupon, null);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_pay_type);
        RadioButton rbPayWx = (RadioButton) view.findViewById(R.id.rb_pay_type_wx);
        RadioButton rbPayAlipay = (RadioButton) view.findViewById(R.id.rb_pay_type_ali);
        couponDialog.setCancelable(false);
        couponDialog.setCanceledOnTouchOutside(false);
        couponDialog.setContentView(view);
        // When this configuration check matches, the first payment option is hidden and the second
        // is preselected, keeping payByWx in step.
        if ("".equalsIgnoreCase(PayCommonConfig.INSTANCE.avatarUrl)) {
            rbPayWx.setChecked(false);
            rbPayWx.setVisibility(View.GONE);
            rbPayAlipay.setChecked(true);
            payByWx = false;
        }
        couponDialog.show();
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_pay_type_wx) {
                    payByWx = true;
                } else {
                    payByWx = false;
                }
            }
        });
        view.findViewById(R.id.bt_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the event is posted, and payByWx holds the last
                // radio choice.
                dismissCouponDialog();
                StartEvent event = new StartEvent();
                event.setWx(payByWx);
                EventBus.getDefault().post(event);
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCouponDialog();
            }
        });
        // Set after setContentView, which gives the view its layout params; the dialog spans the
        // screen width minus 80dp.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - SizeUtils.dp2px(80);
        view.setLayoutParams(params);
    }

    private void dismissCouponDialog() {
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs closeOrShowCoupon and any other key finishes the activity; in both cases the
        // key then goes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            closeOrShowCoupon();
        }else {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
