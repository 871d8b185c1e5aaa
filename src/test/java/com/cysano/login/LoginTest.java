package com.cysano.login;

import android.app.Dialog;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

import static com.mellario.audioextrator.activity.SideMenuTest.click;
import static com.mellario.audioextrator.activity.SideMenuTest.main;
import static com.mellario.audioextrator.activity.SideMenuTest.open;
import static com.mellario.audioextrator.activity.SideMenuTest.shown;
import static com.mellario.audioextrator.activity.SideMenuTest.text;
import static com.mellario.audioextrator.activity.SideMenuTest.toast;
import static com.mellario.audioextrator.activity.SideMenuTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        com.mellario.audioextrator.TestEnv.setUp();
        LogOutDialog.logOutInProgress = false;
    }

    /** user_info as a phone login through the server stores it. */
    static void loggedIn() {
        SPUtils u = SPUtils.getInstance("user_info");
        u.put("isLogin", true);
        u.put("loginPlatform", "ZH");
        u.put("mobile", "13800000000");
        u.put("openId", "10001");
        u.put("accessToken", "standin-token");
    }

    public static String closedServer() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    private static int[] rows(Dialog d) {
        int[] ids = {R.id.rl_login1, R.id.rl_login2, R.id.rl_login3, R.id.rl_login4, R.id.tv_acclogin};
        int[] shown = new int[ids.length];
        for (int i = 0; i < ids.length; i++) shown[i] = d.findViewById(ids[i]).getVisibility() == View.VISIBLE ? 1 : 0;
        return shown;
    }

    // The login dialog shows the rows that featureFlags turn on, and the last login's way
    @Test
    public void loginDialogRowsFollowFeatureFlags() {
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        activity.findViewById(R.id.tv_login_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[0, 0, 0, 1, 1]", java.util.Arrays.toString(rows(dialog)));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_oldlogin).getVisibility());
        dialog.findViewById(R.id.iv_loginclose).performClick();
        assertFalse(dialog.isShowing());
        PayCommonConfig.featureFlags = new boolean[]{true, true, false, false, false};
        SPUtils.getInstance("user_info").put("loginPlatform", "ZH");
        activity.findViewById(R.id.tv_login_info).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("[1, 1, 0, 0, 0]", java.util.Arrays.toString(rows(dialog)));
        assertEquals("Last login: 手机号", text(dialog.findViewById(R.id.tv_oldlogin)));
    }

    // WeChat, QQ, Weibo and Alipay sign-in end with their messages; nobody is signed in
    @Test
    public void thirdPartyLoginsEndWithTheirMessages() throws Exception {
        PayCommonConfig.featureFlags = new boolean[]{true, true, true, true, true};
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        activity.findViewById(R.id.tv_login_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_wxlogin).performClick();
        assertEquals("您还没有安装微信客户端，无法进行授权认证！", toast());
        dialog.findViewById(R.id.iv_qqlogin).performClick();
        assertEquals("缺少必要参数 appId", toast());
        PayCommonConfig.productId = "1";
        dialog.findViewById(R.id.iv_qqlogin).performClick();
        assertEquals("QQ登录授权发生错误！", toast());
        dialog.findViewById(R.id.iv_wblogin).performClick();
        assertEquals("微博授权登录失败！", toast());
        dialog.findViewById(R.id.iv_alilogin).performClick();
        waitFor(() -> "支付宝授权失败！".equals(toast()));
        assertFalse(ViewUtils.isLogin());
        assertTrue(dialog.isShowing());
    }

    // Phone login: the code with its countdown, then the login through the server signs in a plain user
    @Test
    public void phoneLoginSignsInPlainUser() throws Exception {
        SubscribeActivity vip = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        MainActivity main = main();
        click(main, "Log in / Sign up");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_acclogin).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        TextView getCode = login.findViewById(R.id.tv_login_getcode);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000000");
        getCode.performClick();
        waitFor(() -> !getCode.isClickable());
        String first = getCode.getText().toString();
        assertTrue(first, first.equals("Resend(60)") || first.equals("Resend(59)"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(first.endsWith("(60)") ? "Resend(59)" : "Resend(58)", getCode.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Get code", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        SPUtils u = SPUtils.getInstance("user_info");
        assertTrue(u.getBoolean("isLogin"));
        assertEquals("ZH", u.getString("loginPlatform"));
        assertEquals("10001", u.getString("openId"));
        assertFalse(ViewUtils.isVip(login));
        assertEquals("登录成功", toast());
        assertFalse(dialog.isShowing());
        assertTrue(shown(main).contains("账户\nLogged in[ID：13800000000]"));
        assertTrue(shown(main).contains("退出登录"));
        assertEquals("非会员用户", text(vip.findViewById(R.id.tv_login_info)));
    }

    // Logout from the menu ends the login and hides both logout entries
    @Test
    public void logoutFromMenu() {
        loggedIn();
        MainActivity main = main();
        click(main, "退出登录");
        assertEquals("您已退出登录！", toast());
        assertFalse(ViewUtils.isLogin());
        assertFalse(shown(main).contains("退出登录"));
        assertFalse(shown(main).contains("注销账号"));
        assertTrue(shown(main).contains("Log in / Sign up"));
    }

    // Account deletion: the phrase, two taps, then requestLogOut; a failed request keeps the last stage
    @Test
    public void accountDeletion() throws Exception {
        loggedIn();
        MainActivity main = main();
        click(main, "注销账号");
        LogoutActivity logout = open(main, LogoutActivity.class);
        logout.findViewById(R.id.btn_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phrase = dialog.findViewById(R.id.et_message);
        TextView ok = dialog.findViewById(R.id.ok_button);
        ok.performClick();
        assertEquals("请按提示输入正确的文字", toast());
        phrase.setText("我确认");
        assertFalse(ok.isClickable());
        phrase.setText("我确认要注销此账号");
        assertTrue(ok.isClickable());
        ok.performClick();
        assertEquals(View.GONE, phrase.getVisibility());
        assertEquals("注销账号不可恢复，确定要注销此账号吗？", text(dialog.findViewById(R.id.tv_message)));
        System.setProperty("cysano.server", closedServer());
        ok.performClick();
        waitFor(() -> "注销异常，请联系客服".equals(toast()));
        assertTrue(ViewUtils.isLogin());
        assertTrue(dialog.isShowing());
        standin.MakerServer.start();
        ok.performClick();
        waitFor(logout::isFinishing);
        assertEquals("账号已注销", toast());
        assertFalse(dialog.isShowing());
        assertFalse(ViewUtils.isLogin());
    }
}
