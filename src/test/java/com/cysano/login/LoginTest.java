/*
 * Robolectric tests of sign-in and account management under the zh locale: the login dialog's
 * rows, the third-party buttons, phone sign-up and login, logout, account deletion, and answers
 * delivered to WXEntryActivity. Server calls go to MakerServer, which hands out SMS codes through
 * MakerServer.code and keeps users between calls; closedServer makes a URL that refuses
 * connections. The helpers build on each other: loginScreen opens the phone login, tap presses a
 * button and waits for a new toast, register runs a full sign-up, and tokenCheck asks the server
 * about the stored user.
 */
package com.cysano.login;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.cysano.login.activity.LoginActivity;
import com.cysano.login.activity.LogoutActivity;
import com.cysano.login.utils.LogOutDialog;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.PayCommonConfig;
import com.mellario.audioextrator.activity.MainActivity;
import com.mellario.audioextrator.activity.SubscribeActivity;
import com.mellario.audioextrator.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.MakerServer;

import static com.mellario.audioextrator.activity.SideMenuTest.click;
import static com.mellario.audioextrator.activity.SideMenuTest.main;
import static com.mellario.audioextrator.activity.SideMenuTest.open;
import static com.mellario.audioextrator.activity.SideMenuTest.shown;
import static com.mellario.audioextrator.activity.SideMenuTest.text;
import static com.mellario.audioextrator.activity.SideMenuTest.toast;
import static com.mellario.audioextrator.activity.SideMenuTest.waitFor;
import static com.mellario.audioextrator.activity.SideMenuTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        com.mellario.audioextrator.TestEnv.setUp();
        // Clears the static logOutInProgress flag, so each test starts with it false whatever an
        // earlier test left.
        LogOutDialog.logOutInProgress = false;
    }

    /**
     * Binds port 0 to get a free port from the system, closes it at once and returns a URL to it,
     * so connections to that URL are refused while nothing else takes the port.
     */
    public static String closedServer() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /**
     * Returns 1 or 0 for each row in the order of ids: four login rows, then the account-login
     * link. For example, [0, 0, 0, 1, 1] means only the fourth row and the link are visible.
     */
    private static int[] rows(Dialog d) {
        int[] ids = {R.id.rl_login1, R.id.rl_login2, R.id.rl_login3, R.id.rl_login4, R.id.tv_acclogin};
        int[] shown = new int[ids.length];
        for (int i = 0; i < ids.length; i++) shown[i] = d.findViewById(ids[i]).getVisibility() == View.VISIBLE ? 1 : 0;
        return shown;
    }

    // The login dialog shows the rows that featureFlags turn on, and the last login's way
    @Test
    public void loginDialogRowsFollowFeatureFlags() {
        // The login label opens the login dialog; with the flags as setUp leaves them, only the
        // fourth row and the account login show, and there is no last-login line.
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        activity.findViewById(R.id.tv_login_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[0, 0, 0, 1, 1]", java.util.Arrays.toString(rows(dialog)));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_oldlogin).getVisibility());
        dialog.findViewById(R.id.iv_loginclose).performClick();
        assertFalse(dialog.isShowing());
        // featureFlags is a static array that the next dialog reads, so turning on only the first
        // two flags shows rows 1 and 2 and hides the rest.
        PayCommonConfig.featureFlags = new boolean[]{true, true, false, false, false};
        // A stored loginPlatform of ZH, the value that phone login stores, makes the dialog show
        // the last-login line with the phone label.
        SPUtils.getInstance("user_info").put("loginPlatform", "ZH");
        activity.findViewById(R.id.tv_login_info).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("[1, 1, 0, 0, 0]", java.util.Arrays.toString(rows(dialog)));
        assertEquals("Last login: 手机号", text(dialog.findViewById(R.id.tv_oldlogin)));
    }

    // WeChat, QQ, Weibo and Alipay sign-in end with their messages; nobody is signed in
    @Test
    public void thirdPartyLoginsEndWithTheirMessages() throws Exception {
        // All five flags are on, so every sign-in button is present.
        PayCommonConfig.featureFlags = new boolean[]{true, true, true, true, true};
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        activity.findViewById(R.id.tv_login_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_wxlogin).performClick();
        assertEquals("您还没有安装微信客户端，无法进行授权认证！", toast());
        dialog.findViewById(R.id.iv_qqlogin).performClick();
        assertEquals("缺少必要参数 appId", toast());
        // Setting productId moves the QQ attempt past its missing-appId message to its
        // authorization error, so the QQ path depends on productId being set.
        PayCommonConfig.productId = "1";
        dialog.findViewById(R.id.iv_qqlogin).performClick();
        assertEquals("QQ登录授权发生错误！", toast());
        dialog.findViewById(R.id.iv_wblogin).performClick();
        assertEquals("微博授权登录失败！", toast());
        dialog.findViewById(R.id.iv_alilogin).performClick();
        // Alipay's result comes back asynchronously, so the test waits for its toast instead of
        // reading it at once.
        waitForToast("支付宝授权失败！");
        // After every failure nobody is signed in, and the dialog stays open for another try.
        assertFalse(ViewUtils.isLogin());
        assertTrue(dialog.isShowing());
    }

    /** Opens the phone login from the main screen's menu, with phone filled in. */
    private static LoginActivity loginScreen(MainActivity main, String phone) {
        click(main, "Log in / Sign up");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_acclogin).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        fill(login, R.id.et_login_phone, phone);
        return login;
    }

    private static void fill(LoginActivity login, int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
    }

    /** Taps a button of the login screen and returns the message that its server call shows. */
    private static String tap(LoginActivity login, int button) throws Exception {
        // Counts toasts before the tap, so the wait ends only on a toast shown after it, not on an
        // older one.
        final int shown = ShadowToast.shownToastCount();
        login.findViewById(button).performClick();
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ShadowToast.shownToastCount() > shown;
            }
        });
        return toast();
    }

    /** Signs up phone with the code sent to it; returns the user's id and token as stored. */
    private static String[] register(MainActivity main, String phone) throws Exception {
        LoginActivity login = loginScreen(main, phone);
        // The code-sent toast confirms that MakerServer now holds a code for this phone, which
        // MakerServer.code returns.
        assertEquals("验证码已发送", tap(login, R.id.tv_login_getcode));
        fill(login, R.id.et_login_code, MakerServer.code(phone));
        // The password is pw plus the number, e.g. pw13800000002, which
        // secondNumberWrongCodeAndPassword later uses to log in.
        fill(login, R.id.et_login_password, "pw" + phone);
        assertEquals("注册成功", tap(login, R.id.tv_login_register));
        assertTrue(login.isFinishing());
        SPUtils u = SPUtils.getInstance("user_info");
        // These are read after the screen finishes, so they are the values the sign-up stored in
        // the user_info preferences.
        return new String[]{u.getString("openId"), u.getString("accessToken")};
    }

    /** The message of the server's token check for the stored user. */
    private static String tokenCheck(FragmentActivity activity) throws Exception {
        // A one-element array lets the anonymous listener hand back the message; null means no
        // answer yet, and the wait below polls for that.
        final String[] msg = new String[1];
        ViewUtils.getToken(activity, new ViewUtils.GetTakenImplLisener() {
            @Override
            public void onResponse(String m) {
                msg[0] = m;
            }
        });
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return msg[0] != null;
            }
        });
        return msg[0];
    }

    // Sign up with the sent code, log out from the menu, log in again with a new code (its countdown): the same plain user
    @Test
    public void phoneSignUpLogoutAndCodeLogin() throws Exception {
        // vip stays open for the whole test, so its label at the end shows the state after the
        // second login.
        SubscribeActivity vip = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        MainActivity main = main();
        String[] user = register(main, "13800000001");
        assertTrue(shown(main).contains("账户\nLogged in[ID：13800000001]"));
        click(main, "退出登录");
        assertEquals("您已退出登录！", toast());
        assertFalse(ViewUtils.isLogin());
        // After logout the menu no longer offers logout or account deletion.
        assertFalse(shown(main).contains("退出登录"));
        assertFalse(shown(main).contains("注销账号"));
        LoginActivity login = loginScreen(main, "13800000001");
        TextView getCode = login.findViewById(R.id.tv_login_getcode);
        assertEquals("验证码已发送", tap(login, R.id.tv_login_getcode));
        // Once a code is sent, the button stops taking taps and shows a 60-second countdown.
        assertFalse(getCode.isClickable());
        String first = getCode.getText().toString();
        // The first reading may be 60 or 59, depending on whether a tick has already run; both are
        // accepted, and the next expected value follows from it, e.g. Resend(60) and then
        // Resend(59) one second later.
        assertTrue(first, first.equals("Resend(60)") || first.equals("Resend(59)"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(first.endsWith("(60)") ? "Resend(59)" : "Resend(58)", getCode.getText().toString());
        // Advancing the main looper another 60 seconds runs out the countdown, so the button shows
        // Get code and takes taps again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Get code", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        // Only the code is filled on this fresh screen, so btn_login logs in by code, not by
        // password.
        fill(login, R.id.et_login_code, MakerServer.code("13800000001"));
        assertEquals("登录成功", tap(login, R.id.btn_login));
        assertTrue(login.isFinishing());
        SPUtils u = SPUtils.getInstance("user_info");
        assertTrue(u.getBoolean("isLogin"));
        assertEquals("ZH", u.getString("loginPlatform"));
        // The login brings back the same user id and token that sign-up stored, so it is the same
        // account.
        assertEquals(user[0], u.getString("openId"));
        assertEquals(user[1], u.getString("accessToken"));
        // A new account is not a member: isVip is false, and the subscribe screen's label shows
        // the non-member text.
        assertFalse(ViewUtils.isVip(login));
        assertTrue(shown(main).contains("账户\nLogged in[ID：13800000001]"));
        assertTrue(shown(main).contains("退出登录"));
        assertEquals("非会员用户", text(vip.findViewById(R.id.tv_login_info)));
    }

    // A second number gets another user; a code never sent and a wrong password are refused; the right password logs in
    @Test
    public void secondNumberWrongCodeAndPassword() throws Exception {
        MainActivity main = main();
        String[] first = register(main, "13800000002");
        click(main, "退出登录");
        String[] second = register(main, "13900000002");
        // Each new number gets a different user id and token.
        assertNotEquals(first[0], second[0]);
        assertNotEquals(first[1], second[1]);
        click(main, "退出登录");
        // 13700000002 was never sent a code, so registering with 123456 is refused with the
        // wrong-code message.
        LoginActivity login = loginScreen(main, "13700000002");
        fill(login, R.id.et_login_code, "123456");
        fill(login, R.id.et_login_password, "pw");
        assertEquals("验证码错误", tap(login, R.id.tv_login_register));
        // Switching to the registered number with password pw fails, since its sign-up password
        // was pw13800000002.
        fill(login, R.id.et_login_phone, "13800000002");
        assertEquals("手机号或密码错误", tap(login, R.id.btn_login));
        assertFalse(login.isFinishing());
        assertFalse(ViewUtils.isLogin());
        fill(login, R.id.et_login_password, "pw13800000002");
        assertEquals("登录成功", tap(login, R.id.btn_login));
        assertEquals(first[0], SPUtils.getInstance("user_info").getString("openId"));
    }

    // Account deletion: the phrase, two taps (cancel between them starts over), then requestLogOut; a failed request keeps the last stage; the user is gone
    @Test
    public void accountDeletion() throws Exception {
        MainActivity main = main();
        String[] user = register(main, "13800000003");
        // The token is valid before deletion; the same check at the end fails for the deleted
        // user.
        assertEquals("token验证成功", tokenCheck(main));
        click(main, "注销账号");
        LogoutActivity logout = open(main, LogoutActivity.class);
        // The first round types the phrase, goes on with ok and then cancels; the next tap on
        // btn_logout starts again at the phrase stage, as the refused ok below shows.
        logout.findViewById(R.id.btn_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_message)).setText("我确认要注销此账号");
        dialog.findViewById(R.id.ok_button).performClick();
        dialog.findViewById(R.id.cancel_button).performClick();
        logout.findViewById(R.id.btn_logout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText phrase = dialog.findViewById(R.id.et_message);
        TextView ok = dialog.findViewById(R.id.ok_button);
        // ok with no phrase is refused by a toast, and a partial phrase leaves ok not clickable;
        // only the full phrase enables it.
        ok.performClick();
        assertEquals("请按提示输入正确的文字", toast());
        phrase.setText("我确认");
        assertFalse(ok.isClickable());
        phrase.setText("我确认要注销此账号");
        assertTrue(ok.isClickable());
        ok.performClick();
        // The second stage hides the phrase field and asks for a final confirmation in tv_message.
        assertEquals(View.GONE, phrase.getVisibility());
        assertEquals("注销账号不可恢复，确定要注销此账号吗？", text(dialog.findViewById(R.id.tv_message)));
        // With the server unreachable the request fails: the user stays logged in, and the dialog
        // stays at its last stage for a retry.
        System.setProperty("cysano.server", closedServer());
        ok.performClick();
        waitForToast("注销异常，请联系客服");
        assertTrue(ViewUtils.isLogin());
        assertTrue(dialog.isShowing());
        MakerServer.start();
        ok.performClick();
        // The deletion result arrives asynchronously; the logout screen finishing marks its end,
        // after which the toast, the closed dialog and the logout are checked.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return logout.isFinishing();
            }
        });
        assertEquals("账号已注销", toast());
        assertFalse(dialog.isShowing());
        assertFalse(ViewUtils.isLogin());
        // Puts the deleted user's id and token back into user_info, so tokenCheck asks the server
        // about that account; its failure shows the server has removed it.
        SPUtils.getInstance("user_info").put("openId", user[0]);
        SPUtils.getInstance("user_info").put("accessToken", user[1]);
        assertEquals("token验证失败", tokenCheck(main));
    }

    /** WeChat, the host app, sends its answer to WXEntryActivity: the intent that starts it. */
    private static Intent weChatSends(BaseResp resp) {
        // Builds the message the way the WeChat SDK's MMessageActV2 sends it, aimed at this app's
        // package, with the response in the bundle.
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // A ContextWrapper that reports com.tencent.mm as its package makes the message come from
        // WeChat; the started intent is then taken from the application's shadow.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        return shadowOf(app).getNextStartedActivity();
    }

    /** WeChat answers with the code; returns the user id stored after it. */
    private static String weChatAnswers(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // Starting WXEntryActivity with that intent lets it handle the response; it finishes once
        // the sign-in has run, and the wait below polls for that.
        final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatSends(resp)).setup().get();
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return entry.isFinishing();
            }
        });
        // The stored openId is read once the screen has finished; the caller checks whether the
        // sign-in succeeded.
        return SPUtils.getInstance("user_info").getString("openId");
    }

    // WeChat's answer signs in through WeChat's API and the maker's login; the same WeChat user again is the same user
    @Test
    public void weChatAnswerSignsIn() throws Exception {
        MainActivity main = main();
        String userId = weChatAnswers("wxcode");
        assertEquals("登录成功", toast());
        SPUtils u = SPUtils.getInstance("user_info");
        assertTrue(u.getBoolean("isLogin"));
        assertEquals("WX", u.getString("loginPlatform"));
        assertFalse(ViewUtils.isVip(main));
        // The menu row shows the nickname that MakerServer derives from the code wxcode, and the
        // new user id.
        assertTrue(shown(main).contains("微信：nick-wxcode\nLogged in[ID：" + userId + "]"));
        // Answering again with the same code signs in as the same user.
        assertEquals(userId, weChatAnswers("wxcode"));
    }

    // A mini-program's answer ends the entry screen; an answer with no network ends it with its message;
    // an answer through a new intent keeps the screen until the sign-in has run
    @Test
    public void weChatOtherAnswers() throws Exception {
        // A mini-program response is not a sign-in, so the entry screen finishes right away during
        // setup.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatSends(new WXLaunchMiniProgram.Resp())).setup().get();
        assertTrue(entry.isFinishing());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the wxoff answer ends with the no-network toast, leaves no
        // dialog showing and signs nobody in.
        shadowOf(cm).setActiveNetworkInfo(null);
        weChatAnswers("wxoff");
        assertEquals("No network connection", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ViewUtils.isLogin());
        // Restores the network saved above, so the last case can reach the server.
        shadowOf(cm).setActiveNetworkInfo(network);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxnew";
        // Here the screen starts with no intent and gets the response through newIntent, so it
        // stays open with a dialog showing until the sign-in toast, then finishes.
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class).setup().newIntent(weChatSends(resp)).get();
        assertFalse(again.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForToast("登录成功");
        assertTrue(again.isFinishing());
    }
}
