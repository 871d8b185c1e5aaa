/*
 * Checks start-up end to end under Robolectric: the splash screen with its privacy dialog,
 * agreeing and refusing it, MainActivity's tabs, side menu and empty banner slot, and the
 * server-driven policy dialog. Each test starts from TestEnv.setUp, and the idle, main and waitFor
 * helpers come from SideMenuTest. standin.MakerServer.policyVersion and CommonConfig.channel are
 * shared statics, so the tests that change them put the old values back in finally blocks.
 */
package com.mellario.audioextrator;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysano.common.CommonConfig;
import com.cysano.common.permission.dialog.PolicyDialog;
import com.cysano.common.permission.dialog.PrivacyPolicyDialog;
import com.cysano.common.util.SharedPreferencesUtils;
import com.mellario.audioextrator.activity.MainActivity;
import com.mellario.audioextrator.fragment.AudioFragment;
import com.mellario.audioextrator.fragment.VideoFragment;
import com.special.ResideMenu.ResideMenu;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mellario.audioextrator.activity.SideMenuTest.idle;
import static com.mellario.audioextrator.activity.SideMenuTest.main;
import static com.mellario.audioextrator.activity.SideMenuTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    /**
     * Builds and fully starts a fresh SplashAdActivity, then idles so work it posts, either the
     * privacy dialog or the jump to MainActivity, has run before the caller looks.
     */
    private static SplashAdActivity splash() {
        SplashAdActivity s = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        idle();
        return s;
    }

    // Start: splash image, privacy dialog, agree goes on to MainActivity; a second start skips the dialog.
    @Test
    public void splashAgreeThenSecondStartSkipsDialog() {
        SplashAdActivity s = splash();
        // The splash image is found by position, as the first child of the content frame's first
        // child; a change to that layout breaks these casts.
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(MyApplication.splashImageRes, shadowOf(image.getDrawable()).getCreatedFromResId());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PrivacyPolicyDialog && d.isShowing());
        d.findViewById(R.id.agree).performClick();
        assertFalse(d.isShowing());
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
        // Counting shown dialogs before and after a second start proves that no new dialog
        // appeared, because the agreement was kept.
        int shown = ShadowDialog.getShownDialogs().size();
        SplashAdActivity again = splash();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // Start: refusing follows the dialog's rules: on the tencent channel a notice only; elsewhere a second tap exits.
    @Test
    public void refusePrivacyDialog() {
        SplashAdActivity s = splash();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView disagree = (TextView) d.findViewById(R.id.disagree);
        // The first refusal only shows a toast; the dialog stays open.
        disagree.performClick();
        assertEquals(s.getString(R.string.disagree_info, PrivacyPolicyDialog.getAppName(s)), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        String channel = CommonConfig.channel;
        try {
            // Emptying the channel takes the dialog's non-tencent branch; the saved value is
            // restored in finally so later tests see the original channel.
            CommonConfig.channel = "";
            // The second refusal swaps the message to the tips text and the button to the exit
            // label, still without closing anything.
            disagree.performClick();
            assertEquals(s.getString(R.string.tips_message1), ((TextView) d.findViewById(R.id.message)).getText().toString());
            assertEquals(s.getString(R.string.disagree_exit), disagree.getText().toString());
            assertTrue(d.isShowing() && !s.isFinishing());
            // The third tap closes the dialog and finishes the splash without starting
            // MainActivity, and the stored agreement flag stays false.
            disagree.performClick();
            assertFalse(d.isShowing());
            assertTrue(s.isFinishing());
            assertNull(shadowOf(s).getNextStartedActivity());
            assertFalse((boolean) SharedPreferencesUtils.get(s, "privacyPolicyAgreed", false));
        } finally {
            CommonConfig.channel = channel;
        }
    }

    // MainActivity: two tabs, the side menu attached and opening, the banner slot left without an ad.
    @Test
    public void mainScreen() {
        MainActivity a = main();
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.custom_tab_container);
        assertEquals(2, tabs.getChildCount());
        assertEquals(a.getString(R.string.tiquyin), ((TextView) tabs.getChildAt(0).findViewById(R.id.custom_tab_text)).getText());
        assertEquals(a.getString(R.string.yinjianji), ((TextView) tabs.getChildAt(1).findViewById(R.id.custom_tab_text)).getText());
        TextView title = (TextView) a.findViewById(R.id.navigation_title);
        assertEquals(a.getString(R.string.video), title.getText());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.center) instanceof VideoFragment);
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(a.getString(R.string.audio), title.getText());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.center) instanceof AudioFragment);
        // Once attached, ResideMenu sits as the decor view's first child, which is why it is
        // fetched by position.
        ResideMenu menu = (ResideMenu) ((ViewGroup) a.getWindow().getDecorView()).getChildAt(0);
        assertFalse(menu.isOpened());
        a.findViewById(R.id.shezhi_id).performClick();
        assertTrue(menu.isOpened());
        idle();
        // No leaf views under the banner container means no ad view was added, only empty groups
        // at most.
        assertEquals(0, leaves(a.findViewById(R.id.banner_view_container)));
    }

    /**
     * Counts leaf views below v: a view that is not a group counts as 1 and an empty group as 0,
     * so a FrameLayout holding an empty LinearLayout and one ImageView gives 1.
     */
    private static int leaves(View v) {
        if (!(v instanceof ViewGroup)) return 1;
        int n = 0;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += leaves(((ViewGroup) v).getChildAt(i));
        return n;
    }

    // Policy check: the first version seen is taken as accepted; a newer one on the server shows PolicyDialog with the permissions, agree stores it.
    @Test
    public void policyDialogOnlyForNewerVersion() throws Exception {
        try {
            // With the server at version 3 and nothing stored yet, the first start stores 3 as
            // accepted; the test waits for that before checking that no PolicyDialog appeared.
            standin.MakerServer.policyVersion = 3;
            main();
            waitFor(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return (int) SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), "policy_version", -1) == 3;
                }
            });
            assertFalse(ShadowDialog.getLatestDialog() instanceof PolicyDialog);
            // Raising the server to 4 makes the next start see a newer policy than the stored 3.
            standin.MakerServer.policyVersion = 4;
            main();
            waitFor(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return ShadowDialog.getLatestDialog() instanceof PolicyDialog;
                }
            });
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog's permission list has one row per CommonConfig.permissionBeans entry.
            assertEquals(CommonConfig.permissionBeans.size(), ((RecyclerView) d.findViewById(R.id.permissionRv)).getAdapter().getItemCount());
            d.findViewById(R.id.agree).performClick();
            assertFalse(d.isShowing());
            assertEquals(4, (int) SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), "policy_version", -1));
            int shown = ShadowDialog.getShownDialogs().size();
            main();
            // Stored and server versions are both 4 now: fifty idles with 20 ms sleeps (about one
            // second) give any pending check time to show a dialog before the count is compared.
            for (int i = 0; i < 50; i++) {
                idle();
                Thread.sleep(20);
            }
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        } finally {
            // Puts back version 1 so later tests start from the server's default policy.
            standin.MakerServer.policyVersion = 1;
        }
    }
}
