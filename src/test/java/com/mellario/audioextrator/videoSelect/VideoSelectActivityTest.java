/*
 * Drives VideoSelectActivity under Robolectric against three fake video rows, and also provides
 * the rows and waitForRows helpers that SongSelectActivityTest imports. rows forces a measure and
 * layout of the recycler view at a fixed 480 by 2000 size and joins the shown titles with commas.
 * waitForRows polls that string through SideMenuTest.waitFor, so every list assertion compares
 * exact comma-joined text. Each test opens a fresh activity through open, which first waits for
 * the default order Alpha, city, beach.
 */
package com.mellario.audioextrator.videoSelect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.audioextrator.MediaRows;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.TestEnv;
import com.mellario.audioextrator.clippedAudio.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static com.mellario.audioextrator.activity.SideMenuTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {
    /** Runs the main looper until the list shows these rows. */
    public static void waitForRows(final Activity a, final String expected) throws InterruptedException {
        // The expected string must match exactly, including case, order and commas. A row that is
        // present but in the wrong place keeps the wait going.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return rows(a).equals(expected);
            }
        });
    }

    /**
     * Measuring and laying out on the spot makes the RecyclerView apply pending adapter changes
     * and rebind its rows now, without waiting for a posted layout pass. That is why tests call it
     * after clicks even when they ignore the returned text.
     */
    public static String rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycle_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        StringBuilder b = new StringBuilder();
        // Only attached children are read, so only rows that fit in the 2000-pixel height appear
        // in the string.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must contain song_name_tx. Its text is appended as shown, extension
            // included.
            b.append(b.length() > 0 ? "," : "").append(((TextView) list.getChildAt(i).findViewById(R.id.song_name_tx)).getText());
        }
        return b.toString();
    }

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        // Three videos are put into the shared fake store. open waits for their default order:
        // Alpha, city, beach.
        TestEnv.media.add("/sdcard/beach.mp4", 60000, 300, 100).add("/sdcard/Alpha.mp4", 5000, 100, 300)
                .add("/sdcard/city.mp4", 7000, 200, 200);
    }

    private VideoSelectActivity open() throws InterruptedException {
        final VideoSelectActivity a = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        waitForRows(a, "Alpha.mp4,city.mp4,beach.mp4");
        return a;
    }

    // Library tab: the device's videos, newest first; a tap selects one (single choice); complete returns it.
    @Test
    public void listsSelectsAndReturnsVideo() throws Exception {
        VideoSelectActivity a = open();
        // Complete with nothing selected shows the select_edit toast and leaves the activity open.
        a.findViewById(R.id.menu_select_complete).performClick();
        assertEquals(a.getString(R.string.select_edit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        RecyclerView list = a.findViewById(R.id.recycle_view);
        // Tapping row 0 and then row 1 must leave only row 1, city.mp4, marked, which is the
        // single-choice rule.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        rows(a);
        // An unselected row hides its marker as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.song_select_imageview).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.song_select_imageview).getVisibility());
        a.findViewById(R.id.menu_select_complete).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result carries the path in getArtist and the file name in getTitle.
        Music m = shadowOf(a).getResultIntent().getParcelableExtra("MUSIC_ITEM_KEY");
        assertEquals("/sdcard/city.mp4", m.getArtist());
        assertEquals("city.mp4", m.getTitle());
        assertEquals(200, m.getModifiedTime());
    }

    // The row's play button opens the preview on that video.
    @Test
    public void playButtonOpensPreview() throws Exception {
        VideoSelectActivity a = open();
        ((RecyclerView) a.findViewById(R.id.recycle_view)).getChildAt(2).findViewById(R.id.play_btn).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPreViewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is built from the started intent to check that it passes that path on to its
        // VideoView.
        VideoPreViewActivity p = Robolectric.buildActivity(VideoPreViewActivity.class, preview).setup().get();
        assertEquals("/sdcard/beach.mp4", shadowOf((android.widget.VideoView) p.findViewById(R.id.video_view)).getVideoPath());
    }

    // The search field filters the list by title, case-insensitively; clearing it shows all again.
    @Test
    public void searchFiltersByTitle() throws Exception {
        final VideoSelectActivity a = open();
        Toolbar bar = a.findViewById(R.id.select_toolbar);
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.toolbar_search).getActionView();
        // CIT matches only city.mp4, and only when case is ignored.
        search.setQuery("CIT", false);
        waitForRows(a, "city.mp4");
        search.setQuery("", false);
        // Clearing the query must bring back all rows in the default order, not just the filtered
        // one.
        waitForRows(a, "Alpha.mp4,city.mp4,beach.mp4");
    }

    // The sort panel orders by name, size or date; tapping the same field again flips the direction.
    @Test
    public void sortPanelOrdersList() throws Exception {
        final VideoSelectActivity a = open();
        a.findViewById(R.id.arrow_iv).performClick();
        // Name ascending gives Alpha, beach, city, with A ahead of b and c.
        a.findViewById(R.id.name_container).performClick();
        waitForRows(a, "Alpha.mp4,beach.mp4,city.mp4");
        // A first tap on size sorts ascending: Alpha, city, beach.
        a.findViewById(R.id.size_container).performClick();
        waitForRows(a, "Alpha.mp4,city.mp4,beach.mp4");
        // Tapping the same field again gives the exact reverse.
        a.findViewById(R.id.size_container).performClick();
        waitForRows(a, "beach.mp4,city.mp4,Alpha.mp4");
        // Switching to date gives the order seen at open again.
        a.findViewById(R.id.date_container).performClick();
        waitForRows(a, "Alpha.mp4,city.mp4,beach.mp4");
    }

    // The lists that the adapters show are sorted on the UI thread: the new order shows right after the tap.
    @Test
    public void sortsOnUiThread() throws Exception {
        VideoSelectActivity a = open();
        a.findViewById(R.id.arrow_iv).performClick();
        a.findViewById(R.id.name_container).performClick();
        // There is no waitForRows here. The new order must already show on the first forced layout
        // after the click, so the sort cannot be left to a background thread.
        assertEquals("Alpha.mp4,beach.mp4,city.mp4", rows(a));
    }

    // A device without videos: the loading indicator goes away.
    @Test
    public void noVideosHidesLoading() throws Exception {
        // The rows setUp added are replaced with a fresh MediaRows that has none, so no videos are
        // found.
        TestEnv.media = MediaRows.install();
        final VideoSelectActivity a = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return a.findViewById(R.id.load_view).getVisibility() == View.GONE;
            }
        });
    }

    // The file tab opens the system video picker: a cancel goes back to the library tab, a pick the store
    // does not know gives a message and no result, a known pick returns as the result.
    @Test
    public void fileTabPicksThroughSystemPicker() throws Exception {
        VideoSelectActivity a = open();
        ViewGroup tabs = a.findViewById(R.id.tabLayout);
        tabs.getChildAt(1).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        // A cancel with null data must not finish the activity. Tab 1 is then tapped again to
        // start a new picker.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        tabs.getChildAt(1).performClick();
        chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // Id 9 matches none of the three rows. The activity finishes with a toast and sets no
        // result intent.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/9")));
        assertTrue(a.isFinishing());
        assertEquals("此视频没有音频资源", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getResultIntent());
        // The first activity has finished, so a fresh one is opened for the known pick.
        a = open();
        ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // Id 2 comes back as Alpha.mp4, the second row setUp added, so the result carries its path
        // and duration of 5000.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/2")));
        Music m = shadowOf(a).getResultIntent().getParcelableExtra("MUSIC_ITEM_KEY");
        assertEquals("/sdcard/Alpha.mp4", m.getArtist());
        assertEquals(5000, m.getDuration());
    }
}
