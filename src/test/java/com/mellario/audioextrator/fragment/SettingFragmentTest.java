/*
 * Hosts SettingFragment in a bare FragmentActivity under Robolectric and checks what each settings
 * row launches by reading the intents recorded on the activity's shadow, then checks that the list
 * adapter rebinds a reused row view cleanly. setUp prepares TestEnv, commits the fragment
 * synchronously and then idles the main looper, so posted work has run before any test looks for
 * rows. tap is the shared helper for the launch checks: it finds a row by its visible title,
 * clicks it and hands back the next started intent.
 */
package com.mellario.audioextrator.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cysano.common.feedback.activity.WenJuanActivity;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.TestEnv;
import com.mellario.audioextrator.activity.AdWebActivity;
import com.mellario.audioextrator.activity.SubscribeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only rows currently attached as children of the list are searched, so a title in a collapsed
     * group or outside the laid-out area fails with the AssertionError. Rows without
     * setting_child_textView, such as group headers, are skipped by the null check. The returned
     * intent is taken off the shadow's started-activity record, so each call consumes one launch,
     * and it is null if the click started nothing.
     */
    private Intent tap(String title) {
        ViewGroup list = host.findViewById(R.id.my_expandableListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.setting_child_textView);
            if (t != null && t.getText().toString().equals(title)) {
                list.getChildAt(i).performClick();
                return shadowOf(host).getNextStartedActivity();
            }
        }
        throw new AssertionError("no item " + title);
    }

    // When shown, each item opens what it names: reward and privacy pages, VIP purchase, questionnaire, mail feedback, store rating.
    @Test
    public void itemsActAsWritten() {
        assertEquals(AdWebActivity.class.getName(), tap("每日奖励").getComponent().getClassName());
        // Both of these rows start the same class, so the static showPrivacyPolicy field, read by
        // reflection, is what tells them apart: false after the reward row, true after the privacy
        // row.
        assertEquals(false, ReflectionHelpers.getStaticField(AdWebActivity.class, "showPrivacyPolicy"));
        assertEquals(AdWebActivity.class.getName(), tap(host.getString(R.string.privacy_policy)).getComponent().getClassName());
        assertEquals(true, ReflectionHelpers.getStaticField(AdWebActivity.class, "showPrivacyPolicy"));
        // The VIP row starts its activity for a result, so tap's own return value is ignored and
        // the request code is read from the shadow's for-result record instead.
        tap("VIP专享服务（限时降价）");
        ShadowActivity.IntentForResult vip = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SubscribeActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(5, vip.requestCode);
        assertEquals(WenJuanActivity.class.getName(), tap(host.getString(R.string.questionnaire)).getComponent().getClassName());
        // The started intent wraps the mail intent in EXTRA_INTENT. Its subject only has to start
        // with the feedback title, which leaves room for text after it.
        Intent mail = tap(host.getString(R.string.issues_suggestions)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(host.getString(R.string.issues_suggestions)));
        Intent rate = tap(host.getString(R.string.rate_us));
        // The rating row must open the market: details URI for this app's own package name, not a
        // fixed id.
        assertEquals("market://details?id=" + host.getPackageName(), rate.getDataString());
        // Every launch from the taps above has already been consumed, so any extra launch from
        // these rows would leave an intent here.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    // A recycled row shows its own item: no questionnaire marker, no reward colour carried over.
    @Test
    public void recycledRowResets() {
        ExpandableListView list = host.findViewById(R.id.my_expandableListView);
        // The adapter is called directly rather than through clicks, so the test controls which
        // view comes back as convertView. Child 0 builds a fresh row whose reward styling must not
        // survive into later bindings.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // Rebinding the same view as child 2, the questionnaire row, gives it the questionnaire
        // state that child 1 must then drop.
        row = list.getExpandableListAdapter().getChildView(0, 2, false, row, list);
        assertEquals(host.getString(R.string.questionnaire), ((TextView) row.findViewById(R.id.setting_child_textView)).getText().toString());
        row = list.getExpandableListAdapter().getChildView(0, 1, false, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.setting_child_wenjuandian).getVisibility());
        assertEquals(host.getResources().getColor(R.color.main_item_title), ((TextView) row.findViewById(R.id.setting_child_textView)).getCurrentTextColor());
    }
}
