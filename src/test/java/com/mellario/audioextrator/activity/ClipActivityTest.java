/*
 * Drives ClipActivity under Robolectric on a generated 160 s track. Taps on the waveform start and
 * stop Android's MediaPlayer, the left and right sliders narrow the clip range, and the done menu
 * runs the clip and returns the new file's path. setUp builds the same state for every test and
 * registers the file's 160000 ms length with Robolectric's ShadowMediaPlayer. The tests then read
 * the activity's private mediaPlayer and timer fields by reflection to check when players are
 * released.
 */
package com.mellario.audioextrator.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.MediaScanner;
import com.mellario.audioextrator.TestEnv;
import com.mellario.audioextrator.bean.Audio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static com.mellario.audioextrator.activity.MainVideoJobsTest.make;
import static com.mellario.audioextrator.clippedAudio.CropActivityTest.touch;
import static com.mellario.audioextrator.activity.SideMenuTest.waitForClosed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClipActivityTest {
    private ClipActivity activity;
    private ActivityController<ClipActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        // The file is real so that the final clip can be measured with ffprobe. Its 160 s matches
        // both the shadow player's info and the Audio row's 160000 ms duration.
        File song = make("song.mp3", "sine=duration=160:sample_rate=8000");
        // The shadow player needs an entry for each data source it is given. The second argument,
        // 0, is the preparation delay, so prepare completes as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(160000, 0));
        Audio audio = new Audio(1, "song", null, null, "song.mp3", "audio/mpeg", song.getPath(), 1000, 160000);
        controller = Robolectric.buildActivity(ClipActivity.class, new Intent().putExtra("AUDIO_FILE_TO_CLIP", audio)).setup();
        activity = controller.get();
        // Runs the work the activity posted during setup, so each test starts from a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Reached by its intent: tapping the waveform plays from the tapped point, a second tap stops.
    @Test
    public void waveformTapPlaysAndStops() throws Exception {
        assertEquals("song", label(R.id.edit_item_artist_tv));
        // Before any slider moves, the start label reads 00:20 and the duration label shows the
        // full 160 s as 02:40.
        assertEquals("00:20 02:40", label(R.id.start_time) + " " + label(R.id.edit_item_duration_tv));
        ViewGroup frame = activity.findViewById(R.id.frame_layout);
        View wave = activity.findViewById(R.id.wave_form);
        // x = 160 lands at the track's midpoint: the position checked below is 80000 ms of 160000,
        // with 500 ms of drift allowed.
        touch(wave, MotionEvent.ACTION_DOWN, 160);
        touch(wave, MotionEvent.ACTION_UP, 160);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(Math.abs(player.getCurrentPosition() - 80000) < 500);
        assertEquals(5, frame.getChildCount());
        Thread.sleep(100);
        touch(wave, MotionEvent.ACTION_DOWN, 10);
        touch(wave, MotionEvent.ACTION_UP, 10);
        // The second tap stops and also releases the player, so its shadow reaches END rather than
        // STOPPED.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * Sleeps 100 ms of real time so successive taps are spaced apart, then taps at x. It returns
     * whichever player the activity holds afterwards, which may be a new one still preparing.
     */
    private MediaPlayer tap(float x) throws Exception {
        Thread.sleep(100);
        touch(activity.findViewById(R.id.wave_form), MotionEvent.ACTION_DOWN, x);
        touch(activity.findViewById(R.id.wave_form), MotionEvent.ACTION_UP, x);
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    // A track played to its end releases its player; a tap while the player prepares releases it, the new one plays
    @Test
    public void playersReleasedAtEndAndOnTapWhilePreparing() throws Exception {
        MediaPlayer ended = tap(160);
        // From the midpoint 80 s remain, so idling 81 s lets completion fire with 1 s to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(81));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
        // There is no idle between these two taps, so this player is still preparing when the next
        // tap arrives and must be released by it.
        MediaPlayer preparing = tap(10);
        MediaPlayer player = tap(160);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparing).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(Math.abs(player.getCurrentPosition() - 80000) < 500);
    }

    // Closing the screen other than by back releases the playing player and stops its timer
    @Test
    public void destroyReleasesPlayer() throws Exception {
        MediaPlayer player = tap(160);
        shadowOf(Looper.getMainLooper()).idle();
        // Pause, stop and destroy in turn: the path a screen takes when it closes other than by
        // back. Both the player and the timer field must be cleared.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(ReflectionHelpers.getField(activity, "timer"));
    }

    // The sliders set the range; the done menu runs ffmpeg's clip of that range: the dialog closes and the
    // clipped file, 60 s long, is the result.
    @Test
    public void slidersSetRangeAndDoneRunsClip() throws Exception {
        View left = activity.findViewById(R.id.left_slide_view);
        // Dragging the left slider 40 px, from x 5 to 45, moves the start from 00:20 to 00:40; the
        // end label then reads 02:00.
        touch(left, MotionEvent.ACTION_DOWN, 5);
        touch(left, MotionEvent.ACTION_MOVE, 45);
        touch(left, MotionEvent.ACTION_UP, 45);
        assertEquals("00:40 02:00", label(R.id.start_time) + " " + label(R.id.end_time));
        // Lets work posted by the drag run before the other slider is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View right = activity.findViewById(R.id.right_slide_view);
        touch(right, MotionEvent.ACTION_DOWN, 5);
        // The right slider dragged 40 px leftwards moves the end from 02:00 to 01:40, leaving the
        // range 40 s to 100 s.
        touch(right, MotionEvent.ACTION_MOVE, -35);
        touch(right, MotionEvent.ACTION_UP, -35);
        assertEquals("00:40 01:40", label(R.id.start_time) + " " + label(R.id.end_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(activity).clickMenuItem(R.id.men_clip_done);
        final MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress maximum is the range length in seconds: 100 - 40 = 60.
        assertEquals(60, progress.getMaxProgress());
        waitForClosed(progress);
        assertEquals(activity.getString(R.string.clip_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        String clip = shadowOf(activity).getResultIntent().getStringExtra("CLIP_AUDIO_PATH");
        // ffprobe measures the written clip, which must be 60 s within 0.5 s.
        assertEquals(60, Double.parseDouble(MediaScanner.ffprobe(clip)), 0.5);
    }
}
