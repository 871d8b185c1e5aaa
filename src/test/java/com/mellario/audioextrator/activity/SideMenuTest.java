/*
 * Robolectric tests of MainActivity's side menu (which items show for each locale, channel and
 * login state, and what each opens), plus static helpers the other activity tests import for
 * building activities, running the main looper, polling and reading toasts and view text. Menu
 * items are found by walking the window's view tree for ResideMenuItem views and are matched by
 * their visible text; the menu itself is taken as the decor view's first child.
 */
package com.mellario.audioextrator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cysano.common.feedback.activity.FeedbackInputActivity;
import com.mellario.audioextrator.MyApplication;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.TestEnv;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    public static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during startup before the caller asserts.
        idle();
        TestEnv.installed();
        return activity;
    }

    static String started(Activity from) {
        // Consumes the next started intent; a second call sees the one after it.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent itself, so the extras the caller put on it
        // arrive.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs the tasks already queued on the main looper, including ones posted from other
        // threads before the call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds, for at most 10 s of real time (the stand-in server, ffmpeg, the pickers). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // The condition is checked before any sleep, so one that already holds returns at once;
        // 500 rounds of 20 ms give the 10 s limit.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more after the loop, so the work of the last idle still counts.
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** Runs the main looper until the latest toast shows text. */
    public static void waitForToast(final String text) throws InterruptedException {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(toast());
            }
        });
    }

    /** Runs the main looper until the dialog has closed. */
    public static void waitForClosed(final Dialog dialog) throws InterruptedException {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !dialog.isShowing();
            }
        });
    }

    /** The text of the latest toast, whether set as text or as a view (blankj ToastUtils, Toasty). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        // Text set through setText wins; an empty or missing one falls back to the concatenated
        // text of the toast's custom view.
        return text != null && !text.isEmpty() ? text : text(toast.getView());
    }

    /** How many toasts so far showed this text. */
    public static int toasted(String text) {
        int n = 0;
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Only toasts with a view are counted, and they are compared by the view's
            // concatenated text.
            if (t.getView() != null && text(t.getView()).equals(text)) n++;
        }
        return n;
    }

    public static String text(View v) {
        // A TextView subclass such as a Button returns its own text here and is not searched
        // further.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        // Depth-first concatenation with no separator: a group holding TextViews "a" and "b" gives
        // "ab"; other views add "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    public static List<ResideMenuItem> items(Activity activity) {
        List<ResideMenuItem> items = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), items);
        return items;
    }

    private static void collect(View v, List<ResideMenuItem> items) {
        // An item is recorded and still searched for nested items.
        if (v instanceof ResideMenuItem) items.add((ResideMenuItem) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), items);
        }
    }

    public static List<String> shown(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (ResideMenuItem item : items(activity)) {
            // Only VISIBLE items count; GONE and INVISIBLE ones are left out.
            if (item.getVisibility() == View.VISIBLE) titles.add(text(item));
        }
        return titles;
    }

    public static void click(Activity activity, String title) {
        for (ResideMenuItem item : items(activity)) {
            // The first visible item with this exact text is clicked; hidden items with the same
            // text are skipped.
            if (text(item).equals(title) && item.getVisibility() == View.VISIBLE) {
                item.performClick();
                // Runs the work the click posted before the caller checks what was started.
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ResideMenu menu(Activity activity) {
        // Assumes the ResideMenu is attached as the decor view's first child; otherwise the cast
        // throws.
        return (ResideMenu) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
    }

    // Outside Chinese the menu holds rate, agreement, privacy, save path and permissions
    @Test
    public void menuOutsideChinese() {
        assertEquals(Arrays.asList("Rate us", "User agreement", "Privacy policy", "Save location", "App permissions"), shown(main()));
    }

    // In Chinese the full menu, the two logout entries hidden until a login
    @Test
    @Config(qualifiers = "zh")
    public void menuInChinese() {
        MainActivity activity = main();
        assertEquals(Arrays.asList("Log in / Sign up", "我的金币", "使用帮助", "VIP专享服务", "Feedback and suggestions", "Rate us", "联系客服",
                "User agreement", "Privacy policy", "Save location", "App permissions"), shown(activity));
        // 13 items exist but only 11 show: the two logout entries are hidden.
        assertEquals(13, items(activity).size());
    }

    // The Google Play channel lists only feedback and rate
    @Test
    @Config(qualifiers = "zh")
    public void menuOnGooglePlay() {
        // Set before main() so the menu is built for this channel.
        MyApplication.isGooglePlay = true;
        assertEquals(Arrays.asList("Feedback and suggestions", "Rate us"), shown(main()));
    }

    // The menu button opens the menu and closes it again
    @Test
    public void menuOpensAndCloses() {
        MainActivity activity = main();
        View button = activity.findViewById(R.id.shezhi_id);
        button.performClick();
        // The same button toggles: the first tap opens, the second closes.
        assertTrue(menu(activity).isOpened());
        button.performClick();
        assertFalse(menu(activity).isOpened());
    }

    // Each item opens what its handler says (chat and pages: FeedbackAndPagesTest; logout, deletion: LoginTest; help: MainAudioJobsTest)
    @Test
    @Config(qualifiers = "zh")
    public void itemsOpenTheirScreens() {
        MainActivity activity = main();
        click(activity, "VIP专享服务");
        assertEquals(SubscribeActivity.class.getName(), started(activity));
        click(activity, "Feedback and suggestions");
        assertEquals(FeedbackInputActivity.class.getName(), started(activity));
        click(activity, "我的金币");
        assertEquals(ShopActivity.class.getName(), started(activity));
        click(activity, "Rate us");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("如果您喜欢这个应用，请花一点时间给它评分，谢谢您的支持！", text(dialog.findViewById(android.R.id.message)));
        // Dismissed so later checks read the login dialog, not this one.
        dialog.dismiss();
        click(activity, "Log in / Sign up");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_wxlogin) != null);
        // Choosing an item also closes the menu.
        assertFalse(menu(activity).isOpened());
    }
}
