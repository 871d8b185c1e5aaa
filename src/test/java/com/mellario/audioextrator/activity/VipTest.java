/*
 * Drives the subscription screen and the main screen's VIP checks under Robolectric. The tests
 * assert on visible text, selection state, toasts and the most recent dialog. Each test opens the
 * screen through subscribe, which also stores it in the shared field, and then clicks views by id.
 * Payment never completes here, so each purchase path ends in a toast or a failure message. After
 * that, assertNothingUnlocked confirms that no VIP, subscription or used-coupon flag was set. Text
 * extraction, toast reading and waiting come from SideMenuTest's static helpers.
 */
package com.mellario.audioextrator.activity;

import com.mellario.audioextrator.TestEnv;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.widget.CheckBox;

import com.blankj.utilcode.util.SPUtils;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.OtherLoginManager;
import com.cysano.paycommon.PayCommonConfig;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.fragment.VipHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.mellario.audioextrator.activity.SideMenuTest.main;
import static com.mellario.audioextrator.activity.SideMenuTest.open;
import static com.mellario.audioextrator.activity.SideMenuTest.text;
import static com.mellario.audioextrator.activity.SideMenuTest.toast;
import static com.mellario.audioextrator.activity.SideMenuTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Set only by subscribe and read by assertNothingUnlocked, so a test must call subscribe
     * before asserting on it.
     */
    private SubscribeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    private SubscribeActivity subscribe() {
        // setup() takes the activity through create, start and resume so its views are laid out
        // and clickable; the result is also kept in activity.
        return activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
    }

    /**
     * The three checks read separate stores: the login-side VIP flag, the payment manager's
     * subscription state and the coupon-used flag, so a purchase that set any one of them fails
     * here.
     */
    private void assertNothingUnlocked() {
        assertFalse(ViewUtils.isVip(activity));
        assertFalse(PayCommonConfig.payManager.isSubscribed(activity));
        assertFalse(VipHelper.hasUsedCoupon());
    }

    // VipFragmentA shows the plans and prices; WeChat pay without WeChat ends unpaid and unlocks nothing
    @Test
    public void plansAndPayUnpaid() throws Exception {
        subscribe();
        assertEquals("34.99", text(activity.findViewById(R.id.tv_year_price)));
        assertEquals("12.99", text(activity.findViewById(R.id.tv_season_price)));
        assertEquals("5.99", text(activity.findViewById(R.id.tv_month_price)));
        assertEquals("已购买VIP？去登录", text(activity.findViewById(R.id.tv_login_info)));
        // Selecting the month plan must also deselect the year plan, which is checked next.
        activity.findViewById(R.id.cl_month_container).performClick();
        assertTrue(activity.findViewById(R.id.cl_month_container).isSelected());
        assertFalse(activity.findViewById(R.id.cl_year_container).isSelected());
        activity.findViewById(R.id.wx_pay_const).performClick();
        // With the WeChat option chosen, the purchase stops at the not-installed toast instead of
        // paying.
        activity.findViewById(R.id.bt_purchase).performClick();
        assertEquals("您还没有安装微信客户端，无法进行支付！", toast());
        assertNothingUnlocked();
    }

    // The coupon lowers the year price to 24.99; closing the first time offers it, and its buy pays unpaid by Alipay
    @Test
    public void couponOfferPaysUnpaid() throws Exception {
        subscribe();
        // Taking the coupon relabels the button and sets VipHelper's taken flag, which is separate
        // from the used flag that assertNothingUnlocked checks.
        activity.findViewById(R.id.tv_take_coupon).performClick();
        assertEquals("已领取", text(activity.findViewById(R.id.tv_take_coupon)));
        assertTrue(VipHelper.hasTakenCoupon());
        activity.findViewById(R.id.iv_vip_close).performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();
        // The coupon dialog hides the WeChat choice, so its buy goes through the other payment
        // route.
        assertFalse(coupon.findViewById(R.id.rb_pay_type_wx).isShown());
        coupon.findViewById(R.id.bt_buy).performClick();
        assertFalse(coupon.isShowing());
        // Advancing the main looper 300 ms lets the delayed progress dialog appear before it is
        // captured as the latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must be gone once the failed-subscription toast has shown.
        waitForToast("订阅VIP服务失败！");
        assertFalse(progress.isShowing());
        // The taken coupon leaves the year price at 24.99, ten below the 34.99 shown without it,
        // even though payment failed.
        assertEquals(24.99, PayCommonConfig.oneYearPrice, 0);
        assertNothingUnlocked();
        // The second close no longer offers the coupon and finishes the activity.
        activity.findViewById(R.id.iv_vip_close).performClick();
        assertTrue(activity.isFinishing());
    }

    // The purchase notes link opens the subscription explanation, whose back button closes it
    @Test
    public void subscribeToIllustrate() {
        subscribe();
        activity.findViewById(R.id.tv_purchase_info).performClick();
        SubscribeToIllustrate illustrate = open(activity, SubscribeToIllustrate.class);
        assertTrue(text(illustrate.getWindow().getDecorView()).contains(illustrate.getString(R.string.subscribe_illustrate_text)));
        illustrate.findViewById(R.id.finishbtn).performClick();
        assertTrue(illustrate.isFinishing());
    }

    // After a login the main screen's fragment checks the VIP state: overdue renewal reminder, or user-change dialog once
    @Test
    public void vipReminders() {
        // The user_info preferences that the check reads: an expiry date plus the overdue flag
        // selects the renewal reminder.
        SPUtils u = SPUtils.getInstance("user_info");
        u.put("timeExpire", "2020-01-01 00:00:00");
        u.put("overdue", true);
        MainActivity main = main();
        // Makes the ActivityManager report MainActivity as the top task before the check is
        // triggered.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Posting "ZH" on the default EventBus is what triggers the VIP check here.
        EventBus.getDefault().post("ZH");
        Dialog overdue = ShadowDialog.getLatestDialog();
        assertEquals("您的VIP权益在2020-01-01已失效，为了不影响您的使用，请尽快续订！", text(overdue.findViewById(R.id.tv_vipoverduemsg)));
        ((CheckBox) overdue.findViewById(R.id.cb_ok)).setChecked(true);
        overdue.findViewById(R.id.tv_vipoverdueknow).performClick();
        assertFalse(overdue.isShowing());
        EventBus.getDefault().post("ZH");
        assertSame(overdue, ShadowDialog.getLatestDialog());

        // Clearing the expiry and setting maybeVip switches the next check to the user-change
        // dialog.
        u.put("timeExpire", "");
        u.put("maybeVip", true);
        EventBus.getDefault().post("ZH");
        Dialog change = ShadowDialog.getLatestDialog();
        assertNotSame(overdue, change);
        // Going on from the change dialog replaces it with the login dialog, recognised by its
        // WeChat login view.
        change.findViewById(R.id.tv_changerusergo).performClick();
        assertFalse(change.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_wxlogin) != null);
        OtherLoginManager.getInstance().dismissLoginDialog();
        Dialog login = ShadowDialog.getLatestDialog();
        // A further post opens neither dialog again, so the latest dialog is still the dismissed
        // login one.
        EventBus.getDefault().post("ZH");
        assertSame(login, ShadowDialog.getLatestDialog());
    }
}
