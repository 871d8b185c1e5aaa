/*
 * Drives SongSelectActivity end to end under Robolectric against fake media rows kept in TestEnv,
 * reusing the waiting and row-reading helpers from SideMenuTest and VideoSelectActivityTest. setUp
 * registers three songs and gives c.mp3 ShadowMediaPlayer info so the player has media to prepare
 * and start. open waits until the list shows its default order, after which tests address rows by
 * position. Playback state is read from the activity's private player field by reflection.
 */
package com.mellario.audioextrator.songSelecte;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.audioextrator.MediaRows;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.TestEnv;
import com.mellario.audioextrator.activity.MainActivity;
import com.mellario.audioextrator.bean.Audio;
import com.mellario.audioextrator.clippedAudio.CropActivityTest;
import com.mellario.audioextrator.clippedAudio.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import static com.mellario.audioextrator.activity.SideMenuTest.waitFor;
import static com.mellario.audioextrator.videoSelect.VideoSelectActivityTest.rows;
import static com.mellario.audioextrator.videoSelect.VideoSelectActivityTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        TestEnv.media.add("/sdcard/b.mp3", 60000, 300, 100).add("/sdcard/A.mp3", 5000, 100, 300)
                .add("/sdcard/c.mp3", 7000, 200, 200);
        // c.mp3 is the only path with ShadowMediaPlayer info. It is also the row the play test
        // taps, index 1 in the A, c, b order.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/c.mp3"), new ShadowMediaPlayer.MediaInfo(7000, 0));
    }

    /**
     * Blocks until the rows read A.mp3, c.mp3, b.mp3, the activity's default order for these three
     * songs.
     */
    private static SongSelectActivity open(Intent intent) throws InterruptedException {
        final SongSelectActivity a = Robolectric.buildActivity(SongSelectActivity.class, intent).setup().get();
        waitForRows(a, "A.mp3,c.mp3,b.mp3");
        return a;
    }

    /**
     * The field is reached by name, so renaming player in the activity breaks these tests at run
     * time rather than at compile time.
     */
    private static ShadowMediaPlayer.State playerState(SongSelectActivity a) {
        MediaPlayer p = ReflectionHelpers.getField(a, "player");
        return shadowOf(p).getState();
    }

    // Add audio from the main screen: the library lists the songs, a tap selects and plays, a second tap pauses,
    // complete returns the song and the main screen stores and lists it.
    @Test
    public void pickedSongReachesMainScreen() throws Exception {
        // The preference is written before MainActivity is built, so the activity sees
        // isFirstLungch already false on its first start.
        RuntimeEnvironment.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE).edit().putBoolean("isFirstLungch", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.installed();
        ((ViewGroup) main.findViewById(R.id.custom_tab_container)).getChildAt(1).performClick();
        main.findViewById(R.id.add_id).performClick();
        // The picker is started for a result. Its intent is kept here and later reused to deliver
        // the result back to MainActivity.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SongSelectActivity.class.getName(), started.getComponent().getClassName());
        SongSelectActivity a = open(started);
        RecyclerView list = a.findViewById(R.id.recycle_view);
        // Index 1 is c.mp3 in the default order.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // rows() forces a measure and layout, so the selection marker checked next reflects the
        // rebind after the click.
        rows(a);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.song_select_imageview).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState(a));
        // A second tap on the same row pauses playback. Complete still returns c.mp3, so the
        // selection is kept.
        list.getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, playerState(a));
        a.findViewById(R.id.menu_select_complete).performClick();
        assertTrue(a.isFinishing());
        // Robolectric does not hand the result back by itself, so it is delivered with the same
        // intent that started the picker. The looper is then idled before the database and the
        // title are checked.
        shadowOf(main).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one stored Audio means the result was saved once. Its duration of 7000 matches
        // both the media row and the player info for c.mp3.
        List<Audio> saved = DataSupport.findAll(Audio.class);
        assertEquals(1, saved.size());
        assertEquals("/sdcard/c.mp3", saved.get(0).getPath());
        assertEquals("c.mp3", saved.get(0).getDisplayName());
        assertEquals(7000, saved.get(0).getDuration());
        assertEquals("c.mp3", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
    }

    // Search and sort on the song list, and the file tab's system audio picker.
    @Test
    public void searchSortAndFileTab() throws Exception {
        final SongSelectActivity a = open(new Intent());
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.select_toolbar)).getMenu().findItem(R.id.toolbar_search).getActionView();
        // b.M matches only b.mp3, whose title has a lower-case m, so the filter ignores case.
        search.setQuery("b.M", false);
        waitForRows(a, "b.mp3");
        // The query is cleared first, so the name sort below must order all three rows.
        search.setQuery("", false);
        // arrow_iv opens the sort panel, and the name field sorts A, b, c.
        a.findViewById(R.id.arrow_iv).performClick();
        a.findViewById(R.id.name_container).performClick();
        waitForRows(a, "A.mp3,b.mp3,c.mp3");
        ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The id in this URI comes back as b.mp3, the first row setUp added. The activity finishes
        // at once with it as the result, with getArtist holding the path.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/audio/media/1")));
        assertTrue(a.isFinishing());
        Music m = shadowOf(a).getResultIntent().getParcelableExtra("MUSIC_ITEM_KEY");
        assertEquals("/sdcard/b.mp3", m.getArtist());
        assertEquals(300, m.getModifiedTime());
    }

    // A device without songs: the loading indicator goes away.
    @Test
    public void noSongsHidesLoading() throws Exception {
        // The rows setUp added are replaced with a fresh MediaRows that has none, so the query
        // finds no songs.
        TestEnv.media = MediaRows.install();
        final SongSelectActivity a = Robolectric.buildActivity(SongSelectActivity.class).setup().get();
        // Only the loading indicator is checked here; the list itself is never read.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return a.findViewById(R.id.load_view).getVisibility() == View.GONE;
            }
        });
    }
}
