/*
 * Exercises the audio cropper under Robolectric: opening it with an Audio extra, each row's range,
 * volume, speed and fade controls, the time dialog, the sliders, LibVLC playback and the
 * ffmpeg-backed EditMusic run. Helpers build a CropActivity through crop or open. They then reach
 * the adapter's private musicList and mediaPlayer by reflection and join the first row's time
 * fields into one compact range string. Playback tests use a real generated 3 s file and poll with
 * waitFor, because player state changes off the main thread; other tests use paths that need not
 * exist. The later tests check FadeConfigure, StringUtil, Position parceling, the slider and
 * translation views and AnimatorUtil on their own.
 */
package com.mellario.audioextrator.clippedAudio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.adadapter.utils.NotificationCenter;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.TestEnv;
import com.mellario.audioextrator.activity.MainActivity;
import com.mellario.audioextrator.activity.MainVideoJobsTest;
import com.mellario.audioextrator.bean.Audio;
import com.mellario.audioextrator.util.FileUtil;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.function.BooleanSupplier;

import static com.mellario.audioextrator.activity.SideMenuTest.idle;
import static com.mellario.audioextrator.activity.SideMenuTest.waitFor;
import static com.mellario.audioextrator.activity.SideMenuTest.waitForClosed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    /**
     * Shortcut for crop when the test needs only the started activity.
     */
    static CropActivity open(String path, long duration) {
        return crop(path, duration).get();
    }

    /**
     * Builds the Audio the cropper expects under MUSIC_ITEM_KEY, with the file name taken from the
     * path and the duration in ms. It then idles the main looper so posted work such as list
     * binding has run before the caller looks at rows.
     */
    static ActivityController<CropActivity> crop(String path, long duration) {
        Audio audio = new Audio(1, "song", null, null, new File(path).getName(), "audio/mpeg", path, 1000, duration);
        ActivityController<CropActivity> c = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("MUSIC_ITEM_KEY", audio)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    static List<Music> rows(CropActivity a) {
        // Reaches the adapter through its private editAdapter field; musicList holds one Music per
        // row, whose Position carries the offsets, volume and fades.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a, "editAdapter"), "musicList");
    }

    static View row(Activity a) {
        // Only the first child; tests with several rows index the RecyclerView themselves.
        return ((RecyclerView) a.findViewById(R.id.cropRecycler)).getChildAt(0);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Gives mm:ss.ms-mm:ss.ms followed by the two summary times, e.g. 00:12.500-01:15.0 00:12.500
     * 01:15.000 for a 200000 ms track.
     */
    static String range(View r) {
        return text(r, R.id.startMinText) + ":" + text(r, R.id.startSecondText) + "." + text(r, R.id.startMsText) + "-"
                + text(r, R.id.endMinText) + ":" + text(r, R.id.endSecondText) + "." + text(r, R.id.endMsText)
                + " " + text(r, R.id.start_time) + " " + text(r, R.id.end_time);
    }

    static void click(View r, int id) {
        r.findViewById(id).performClick();
    }

    /** A song of 3 s that Debian's ffmpeg makes, opened in the cropper from its audio row. */
    static CropActivity song() throws Exception {
        // The file really exists and lasts 3 s, so LibVLC can play it, and the 3000 ms passed as
        // duration matches it.
        return open(MainVideoJobsTest.make("Music/song.mp3", "sine=duration=3").getPath(), 3000);
    }

    static MediaPlayer player(CropActivity a) {
        // Read afresh on each call because the adapter sets it to null, e.g. after an audition
        // ends or the activity is destroyed.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a, "editAdapter"), "mediaPlayer");
    }

    /** Waits until the device's player plays and its Playing has reached the app; its time then. */
    static long playing(final CropActivity a) throws InterruptedException {
        // LibVLC starts playing asynchronously, so this polls; both player() calls reread the
        // field because it can change between them.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return player(a) != null && player(a).isPlaying();
            }
        });
        // Idling after the player reports playing lets its posted Playing event reach the app's
        // listeners before the time is read.
        idle();
        return player(a).getTime();
    }

    public static void touch(View v, int action, float x) {
        // Down time and event time are the same instant, y stays 5 and meta state is 0, so only
        // the action and x vary.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 5, 0));
    }

    // Crop from the main screen's audio row: the progress dialog runs EditMusic, ffmpeg stops at its "" arguments,
    // the dialog closes and the main screen stores no row.
    @Test
    public void cropFromMainEndsCleanly() throws Exception {
        // An empty file is enough; the saved Audio's 200000 ms duration is what produces the 03:20
        // label checked below.
        File song = new File(Environment.getExternalStorageDirectory(), "song.mp3");
        new FileOutputStream(song).close();
        new Audio(1, "song", null, null, "song.mp3", "audio/mpeg", song.getPath(), 1000, 200000).save();
        // Stores isFirstLungch false in the count preferences before MainActivity is set up and
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE).edit().putBoolean("isFirstLungch", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.installed();
        ((ViewGroup) main.findViewById(R.id.custom_tab_container)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.caijian).performClick();
        // The same intent builds the cropper here and later routes its result back to
        // MainActivity.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        CropActivity a = Robolectric.buildActivity(CropActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View r = row(a);
        assertEquals("song.mp3", text(r, R.id.leftNameText));
        assertEquals("03:20", text(r, R.id.edit_item_duration_tv));
        click(a.getWindow().getDecorView(), R.id.crop_ib);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MaterialDialog && progress.isShowing());
        // The progress dialog must close by itself once EditMusic ends.
        waitForClosed(progress);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // The cropper's result is handed to MainActivity by hand, because the two activities were
        // built separately.
        shadowOf(main).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Still only the Audio saved at the start, so the crop result added no row.
        assertEquals(1, DataSupport.findAll(Audio.class).size());
    }

    // Crop hands the range, volume, speed and fades to EditMusic, output in the app's folder (ogg as mp3);
    // cancel deletes the output and the temp files.
    @Test
    public void cropTakesSettingsAndCancelCleansUp() throws Exception {
        // The path need not exist, because the test cancels before any output is used.
        CropActivity a = open("/sdcard/tune.ogg", 200000);
        View r = row(a);
        ((SeekBar) r.findViewById(R.id.voiceSeekBar)).setProgress(50);
        ((SeekBar) r.findViewById(R.id.speedSeekBar)).setProgress(10);
        // Progress 50 reads as 50% volume, and speed progress 10 reads as x1.5.
        assertEquals("50%", text(r, R.id.voiceText));
        assertEquals("x1.5", text(r, R.id.speedText));
        click(r, R.id.fade_in_ll);
        // The fade-in toggle is checked through the drawable resource its icon was created from.
        assertEquals(R.drawable.sev_yuankuan_sel, shadowOf(((ImageView) r.findViewById(R.id.fade_in_iv)).getDrawable()).getCreatedFromResId());
        click(a.getWindow().getDecorView(), R.id.crop_ib);
        // The output path is read back from the ===clipMusic=== log, whose first message is
        // finalPath followed by the path.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("===clipMusic===");
        String out = logs.get(0).msg.substring("finalPath".length());
        // The ogg source's name and extension join into tuneogg inside the app folder, and the
        // output gets the .mp3 extension.
        assertTrue(out, out.startsWith(Environment.getExternalStorageDirectory() + "/media/AudioExtractor/tuneogg") && out.endsWith(".mp3"));
        EditMusic edit = ReflectionHelpers.getField(a, "editMusic");
        assertEquals(50, (int) ReflectionHelpers.getField(edit, "volumePercent"));
        assertEquals(1.5f, (float) ReflectionHelpers.getField(edit, "speed"), 0.001);
        // For the 200000 ms track the default range is 12500 to 75000 ms; EditMusic holds
        // startTime 12.5 and endTime 62500, which is 75000 minus 12500.
        assertEquals(12.5f, (float) ReflectionHelpers.getField(edit, "startTime"), 0.001);
        assertEquals(62500f, (float) ReflectionHelpers.getField(edit, "endTime"), 0.001);
        assertTrue(((FadeConfigure) ReflectionHelpers.getField(edit, "fadeConfigure")).isFadeInEnabled());
        // Creates the output and both cache temp files so that the cancel below has something to
        // delete.
        File[] written = {new File(out), new File(FileUtil.getCacheDirectory(), "clipTmpe.mp3"), new File(FileUtil.getCacheDirectory(), "outVoice.mp3")};
        for (File f : written) new FileOutputStream(f).close();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Cancel is the progress dialog's negative button.
        progress.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(progress.isShowing());
        for (File f : written) assertFalse(f.getPath(), f.exists());
        // Cancelling returns before ffmpeg's task ends, so the test waits for it to finish before
        // checking that no result intent was set.
        final AsyncTask<?, ?, ?> run = ReflectionHelpers.getField(FFmpeg.getInstance(a), "ffmpegExecuteAsyncTask");
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return run.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        assertNull(shadowOf(a).getResultIntent());
    }

    // The nudge buttons move the start and end within 0, each other and the track length.
    @Test
    public void nudgeButtonsMoveRange() throws Exception {
        View r = row(open("/sdcard/song.mp3", 200000));
        // A 200000 ms track opens with the start at 12.5 s and the end at 75 s, that is 1/16 and
        // 3/8 of its length.
        assertEquals("00:12.500-01:15.0 00:12.500 01:15.000", range(r));
        click(r, R.id.startSecondImageAdd);
        // Start second add is +5 s and ms cut is -10 ms, so 12.500 becomes 17.490.
        click(r, R.id.startMsImageCut);
        assertEquals("00:17.490-01:15.0 00:17.490 01:15.000", range(r));
        // Second cut takes off 1 s: 17.490 becomes 16.490.
        click(r, R.id.startSecondImageCut);
        assertEquals("00:16.490-01:15.0 00:16.490 01:15.000", range(r));
        // Adding a minute would pass the end, so the start stops at 01:15.
        click(r, R.id.startMinImageAdd);
        assertEquals("01:15.0-01:15.0 01:15.000 01:15.000", range(r));
        // Adding an hour to the end stops it at the track length, 03:20.
        click(r, R.id.endHourImageAdd);
        assertEquals("01:15.0-03:20.0 01:15.000 03:20.000", range(r));
        // Each minute cut takes off 60 s: 03:20, then 02:20, then 01:20.
        click(r, R.id.endMinImageCut);
        click(r, R.id.endMinImageCut);
        assertEquals("01:15.0-01:20.0 01:15.000 01:20.000", range(r));
        // An hour cut on the end stops it at the start, 01:15.
        click(r, R.id.endHourImageCut);
        assertEquals("01:15.0-01:15.0 01:15.000 01:15.000", range(r));
        // An hour cut on the start stops it at 0.
        click(r, R.id.startHourImageCut);
        assertEquals("00:00.0-01:15.0 00:00.000 01:15.000", range(r));
    }

    // The time dialog sets the start or the end; a start past the end moves the end with it.
    @Test
    public void timeDialogSetsRange() throws Exception {
        View r = row(open("/sdcard/song.mp3", 200000));
        // At 50 ms steps, ms wheel index 4 is 200 ms, so the start becomes 00:30.200.
        pick(r, R.id.startSecondText, 0, 30, 4);
        assertEquals("00:30.200-01:15.0 00:30.200 01:15.000", range(r));
        pick(r, R.id.endMinText, 3, 10, 0);
        assertEquals("00:30.200-03:10.0 00:30.200 03:10.000", range(r));
        // Setting the start to 03:15, past the 03:10 end, pushes the end to 03:15 as well.
        pick(r, R.id.startMsText, 3, 15, 0);
        assertEquals("03:15.0-03:15.0 03:15.000 03:15.000", range(r));
        click(r, R.id.endSecondText);
        // Cancel must leave the range as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.timeDialogCancel).performClick();
        assertEquals("03:15.0-03:15.0 03:15.000 03:15.000", range(r));
    }

    // Each row's volume bar and fades set its own track, not the row bound last.
    @Test
    @Config(qualifiers = "h2000dp")
    public void rowSettingsStayWithTheirTrack() throws Exception {
        // The tall h2000dp screen lets both rows be laid out as RecyclerView children.
        CropActivity a = open("/sdcard/song.mp3", 200000);
        Music other = new Music();
        other.setArtist("/sdcard/other.mp3");
        other.setDuration(100000);
        ArrayList<Music> back = new ArrayList<>();
        back.add(other);
        // Adds a second track the way the picker returns one, as a DATA_RETURN list of Music; its
        // path is held in the artist field.
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("DATA_RETURN", back));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.cropRecycler);
        assertEquals(2, list.getChildCount());
        ((SeekBar) list.getChildAt(0).findViewById(R.id.voiceSeekBar)).setProgress(30);
        click(list.getChildAt(0), R.id.fade_out_ll);
        // Row 0's bar was set to 30 and its fade-out toggled; row 1, bound last, must keep volume
        // 100 and no fade-out.
        Position first = rows(a).get(0).getPosition(), second = rows(a).get(1).getPosition();
        assertEquals("30 true 100 false", first.getVolume() + " " + first.getFadeConfigure().isFadeOutEnabled()
                + " " + second.getVolume() + " " + second.getFadeConfigure().isFadeOutEnabled());
    }

    /**
     * Opens the time dialog from the clicked field, sets the three wheels by index and confirms;
     * OK must close the dialog.
     */
    static void pick(View r, int field, int min, int sec, int msStep) {
        click(r, field);
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.minWheelView)).setSelection(min);
        ((WheelView) d.findViewById(R.id.secondWheelView)).setSelection(sec);
        ((WheelView) d.findViewById(R.id.msWheelView)).setSelection(msStep);
        d.findViewById(R.id.timeDialogOk).performClick();
        assertFalse(d.isShowing());
    }

    // Dragging a slider moves that edge of the range; releasing it plays the original from that edge.
    @Test
    public void slidersMoveRangeAndPlayOnRelease() throws Exception {
        CropActivity a = song();
        View r = row(a);
        View left = r.findViewById(R.id.left_slide_view);
        touch(left, MotionEvent.ACTION_DOWN, 5);
        touch(left, MotionEvent.ACTION_MOVE, 45);
        touch(left, MotionEvent.ACTION_UP, 45);
        // The 3 s song opens at 187 to 1125 ms (3000/16 and 3000*3/8); the 40 px drag moves the
        // start 375 ms later, to 562.
        assertEquals("00:00.562-00:01.125 00:00.562 00:01.125", range(r));
        long start = playing(a);
        // The 200 ms window allows for playback that has already moved on by the time it is read.
        assertTrue(start + "", start >= 562 && start < 762);
        View right = r.findViewById(R.id.right_slide_view);
        touch(right, MotionEvent.ACTION_DOWN, 5);
        touch(right, MotionEvent.ACTION_MOVE, -15);
        // a frame lays the clip out before the finger lifts, as on a device
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        touch(right, MotionEvent.ACTION_UP, -15);
        // The 20 px drag back is half of the 40 px one, so the end moves 187.5 ms earlier: 1125
        // becomes 937.
        assertEquals("00:00.562-00:00.937 00:00.562 00:00.937", range(r));
        start = playing(a);
        // Releasing the right slider plays from the end edge, hence near 937 and not near the
        // start.
        assertTrue(start + "", start >= 937 && start < 1137);
        ((EditAdapter) ReflectionHelpers.getField(a, "editAdapter")).stopPlayback();
    }

    // The audition plays the range from its start and stops at its end; the row keeps its "stop" label on that
    // path, as the first commit leaves it.
    @Test
    public void auditionPlaysTheRange() throws Exception {
        CropActivity a = song();
        View r = row(a);
        click(r, R.id.auditionbutton);
        // Audition switches the label to stop while it plays.
        assertEquals(a.getString(R.string.stop), text(r, R.id.shitin));
        final MediaPlayer p = player(a);
        long start = playing(a);
        // Playback begins near the range start, 187 ms.
        assertTrue(start + "", start >= 187 && start < 387);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !p.isPlaying();
            }
        });
        // Playback stops near the range end, 1125 ms, and the adapter then drops its player.
        assertTrue(p.getTime() + "", p.getTime() >= 1125 && p.getTime() < 1325);
        assertNull(player(a));
        assertEquals(a.getString(R.string.stop), text(r, R.id.shitin));
    }

    // Whole-track play runs from 0, its playhead sets the start, and at the song's end the row returns to idle.
    @Test
    public void playRunsWholeTrackToItsEnd() throws Exception {
        CropActivity a = song();
        final View r = row(a);
        click(r, R.id.playbutton);
        // Whole-track play shows the stop control while it runs.
        assertEquals(View.VISIBLE, r.findViewById(R.id.stopMusic).getVisibility());
        long start = playing(a);
        assertTrue(start + "", start < 200);
        Thread.sleep(300);
        long now = player(a).getTime();
        // After 300 ms of play the playhead has moved at least that far, which gives a time to set
        // the start from.
        assertTrue(now + "", now >= start + 300);
        click(r, R.id.setStartTimeBtn);
        // Set-start copies the playhead into the left offset, within 100 ms.
        assertEquals(now, rows(a).get(0).getPosition().getLeftOffset(), 100);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return r.findViewById(R.id.stopMusic).getVisibility() == View.GONE;
            }
        });
        // At the end the player stays at 3000 ms and is kept, unlike after an audition, while the
        // labels and icons return to idle.
        assertEquals(3000, player(a).getTime(), 50);
        assertFalse(player(a).isPlaying());
        assertEquals(a.getString(R.string.audition), text(r, R.id.shitin));
        assertEquals(R.drawable.icons_tune, shadowOf(((ImageView) r.findViewById(R.id.playImage)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icons_music_play, shadowOf(((ImageView) r.findViewById(R.id.auditionImage)).getDrawable()).getCreatedFromResId());
    }

    // The playhead buttons keep the range in the track: set-end before the start moves the start no lower
    // than 0, set-start past the end moves the end no further than the track's length.
    @Test
    public void playheadButtonsKeepRangeInTrack() throws Exception {
        CropActivity a = song();
        View r = row(a);
        // Moves the start later so that the end set at 500 ms below lies before it.
        click(r, R.id.startSecondImageAdd);
        click(r, R.id.playbutton);
        playing(a);
        // setTime jumps the playhead directly, and the buttons read the time from the player.
        player(a).setTime(500);
        click(r, R.id.setEndTimeBtn);
        assertEquals(0, rows(a).get(0).getPosition().getLeftOffset(), 0);
        player(a).setTime(2500);
        click(r, R.id.setStartTimeBtn);
        // Set-start at 2500 passes the 500 ms end, so the end moves, capped at the 3000 ms length.
        assertEquals(3000, rows(a).get(0).getPosition().getRightOffset(), 0);
        ((EditAdapter) ReflectionHelpers.getField(a, "editAdapter")).stopPlayback();
    }

    // Closing the cropper lets go of its "finishActivity" observer, the player and LibVLC.
    @Test
    public void closingReleasesObserverAndPlayer() throws Exception {
        // NotificationCenter keeps one Observable per name in a private map; counting observers
        // before and after shows whether the activity removed its own.
        Map<String, Observable> observables = ReflectionHelpers.getField(NotificationCenter.getInstance(), "observables");
        ActivityController<CropActivity> c = crop(MainVideoJobsTest.make("Music/song.mp3", "sine=duration=3").getPath(), 3000);
        int observers = observables.get("finishActivity").countObservers();
        click(row(c.get()), R.id.playbutton);
        playing(c.get());
        // The activity is destroyed while playback runs, so release has to handle a playing
        // player.
        c.pause().stop().destroy();
        assertEquals(observers - 1, observables.get("finishActivity").countObservers());
        Object adapter = ReflectionHelpers.getField(c.get(), "editAdapter");
        assertNull(ReflectionHelpers.getField(adapter, "mediaPlayer"));
        assertNull(ReflectionHelpers.getField(adapter, "libVlc"));
    }

    // EditMusic's order: the clip runs first, straight into the output when volume and speed are unchanged,
    // else into the cache temp file that the volume and speed commands then read.
    @Test
    public void editMusicRunsClipFirst() throws Exception {
        // A bare Activity is enough as host, because EditMusic is driven here without the cropper.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File temp = new File(FileUtil.getCacheDirectory(), "clipTmpe.mp3");
        // The first ffmpeg command fails here and reports whether it was the last step: with
        // volume 100 and speed 1 the clip is the only step, and the temp file is left in place.
        assertEquals(Boolean.TRUE, clipIsLast(host, 100, 1, temp));
        assertTrue(temp.exists());
        // A changed volume makes the clip a middle step, and its failure removes the temp file.
        assertEquals(Boolean.FALSE, clipIsLast(host, 50, 1, temp));
        assertFalse(temp.exists());
        // A changed speed alone also makes the clip a middle step.
        assertEquals(Boolean.FALSE, clipIsLast(host, 100, 2, temp));
    }

    static Boolean clipIsLast(Activity host, int volume, float speed, File temp) throws Exception {
        // Recreates the temp file on every call, so each case shows on its own whether the failure
        // deleted it.
        new FileOutputStream(temp).close();
        final List<Boolean> last = new ArrayList<>();
        EditMusic edit = new EditMusic.Builder().setActivity(host).setAudioPath("/sdcard/a.mp3").setOutputPath("/sdcard/out.mp3")
                .setStartTime(1).setEndTime(5000).setFadeConfigure(new FadeConfigure()).setVolumePercent(volume).setSpeed(speed).build();
        edit.addExecuteListener(new EditMusic.ExecuteListener() {
            public void onStart() {
            }

            public void onProgress(String message, EditMusic.EditMusicValue value, boolean isLast) {
            }

            public void onSuccess(String message, boolean isLast) {
            }

            public void onFinish(boolean isLast) {
            }

            public void onFailure(String message, boolean isLast) {
                last.add(isLast);
            }
        });
        // Runs asynchronously; only the failure callback records anything, and the wait ends at
        // its first call.
        edit.clip(host);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return last.size() == 1;
            }
        });
        return last.get(0);
    }

    // Rules the cropper rests on: fades by clip length, the time format.
    @Test
    public void fadeAndTimeRules() {
        FadeConfigure f = new FadeConfigure();
        f.setFadeInEnabled(true);
        f.setFadeOutEnabled(true);
        // Above 15000 ms both fades stay on, and fade-in lasts 3000 ms.
        f.applyTrackLength(15001);
        assertTrue(f.isFadeInEnabled() && f.isFadeOutEnabled());
        assertEquals(3000, f.getFadeInDuration());
        // At exactly 15000 ms fade-out drops to 1000 ms while fade-in stays on.
        f.applyTrackLength(15000);
        assertEquals(1000, f.getFadeOutDuration());
        assertTrue(f.isFadeInEnabled());
        // At 5000 ms both fades are switched off.
        f.applyTrackLength(5000);
        assertFalse(f.isFadeInEnabled() || f.isFadeOutEnabled());
        assertEquals("01:00:00", StringUtil.formatTime(3600000));
        // 3725500 ms is 1 h 2 min 5.5 s, and the half second is dropped.
        assertEquals("01:02:05", StringUtil.formatTime(3725500));
    }

    // The time dialog's wheels span the track: minutes up to its length (00-59 with hours), seconds 00-60
    // past one minute, 50 ms steps, and an hour wheel only from one hour on.
    @Test
    public void timeDialogRange() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Music m = new Music();
        m.setDuration(200000);
        // End at 75250 ms on a 200000 ms track.
        m.getPosition().setRightOffset(75250);
        Dialog d = new TimeDialog(host, R.style.TimeDialog, EditAdapter.TimeEnum.END, m, null);
        d.show();
        // Reads as 4 minute rows (00-03) at 1, 61 second rows at 15, 21 ms rows in 50 ms steps at
        // 5 (250 ms), and the hour wheel GONE (8).
        assertEquals("4 1 61 15 21 5 8", wheels(d) + " " + d.findViewById(R.id.hourWheelView).getVisibility());
        m.setDuration(7325000);
        // 7325000 ms is 2 h 2 min 5 s, and the start 3725500 is 1 h 2 min 5.5 s.
        m.getPosition().setLeftOffset(3725500);
        d = new TimeDialog(host, R.style.TimeDialog, EditAdapter.TimeEnum.START, m, null);
        d.show();
        // Now 60 minute rows at 2, seconds at 5, ms at 10 (500 ms), and the hour wheel VISIBLE (0)
        // at hour 1.
        assertEquals("60 2 61 5 21 10 0", wheels(d) + " " + d.findViewById(R.id.hourWheelView).getVisibility());
        assertEquals(1, ((WheelView) d.findViewById(R.id.hourWheelView)).getCurrentPosition());
    }

    // A clip position comes back whole from a parcel.
    @Test
    public void positionSurvivesParcel() {
        Position p = new Position();
        p.setVolume(30);
        p.setSpeed(1.5f);
        p.setLeftOffset(1000);
        p.setRightOffset(9000);
        p.setClipPath("00:09.000");
        // Position has its own fade-in flag besides the one in its FadeConfigure, and both must
        // survive.
        p.setFadeInEnabled(true);
        p.getFadeConfigure().setFadeInEnabled(true);
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the first value written.
        parcel.setDataPosition(0);
        Position q = Position.CREATOR.createFromParcel(parcel);
        assertEquals("30 1.5 1000.0 9000.0 00:09.000 true true", q.getVolume() + " " + q.getSpeed() + " " + q.getLeftOffset() + " "
                + q.getRightOffset() + " " + q.getClipPath() + " " + q.isFadeInEnabled() + " " + q.getFadeConfigure().isFadeInEnabled());
    }

    // The sliders and the clip body: a drag after a cancelled one reports from its own start, and the
    // sliders' release gets the drag.
    @Test
    public void dragAfterCancelStartsAfresh() {
        Context c = RuntimeEnvironment.getApplication();
        final StringBuilder got = new StringBuilder();
        // The fully qualified names keep the view package's SliderView and TranslationView apart
        // from this package's SliderView.
        com.mellario.audioextrator.view.SliderView slider = new com.mellario.audioextrator.view.SliderView(c, null);
        slider.setSliderListener(new com.mellario.audioextrator.view.SliderView.SliderListener() {
            public void onSliderStart(com.mellario.audioextrator.view.SliderView view, float value) {
            }

            public void onSliderMove(com.mellario.audioextrator.view.SliderView view, float value) {
                got.append(value).append(' ');
            }

            public void onSliderEnd(com.mellario.audioextrator.view.SliderView view, float value) {
                got.append(value).append("| ");
            }
        });
        SliderView clipSlider = new SliderView(c, null);
        clipSlider.setSliderListener(new SliderView.SliderListener() {
            public void onSliderDown(SliderView view, float x) {
            }

            public void onSliderUp(SliderView view, float x) {
                got.append(x).append("| ");
            }

            public void onSliderMove(SliderView view, float distance) {
                got.append(distance).append(' ');
            }
        });
        com.mellario.audioextrator.view.TranslationView body = new com.mellario.audioextrator.view.TranslationView(c);
        body.setTranslationListener(new com.mellario.audioextrator.view.TranslationView.TranslationListener() {
            public void onTranslationStart(com.mellario.audioextrator.view.TranslationView view) {
            }

            public void onTranslationMove(com.mellario.audioextrator.view.TranslationView view, float moveX, float moveY) {
                got.append(moveX).append(' ');
            }

            public void onTranslationEnd(com.mellario.audioextrator.view.TranslationView view) {
            }
        });
        // Each view gets the same six events: a drag to 40 that is cancelled, then a fresh drag to
        // 10 that is released there.
        for (View v : new View[]{slider, clipSlider, body}) {
            for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_CANCEL, 40},
                    {MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
                touch(v, e[0], e[1]);
            }
        }
        // A move after the cancel reports 10, measured from its own down and not -30 from the
        // cancelled one. The view slider also passes 10 to its end callback, this package's slider
        // reports its release x, and the body adds nothing on release.
        assertEquals("40.0 10.0 10.0| 40.0 10.0 10.0| 40.0 10.0 ", got.toString());
    }

    // Expanding a panel measures its content at the screen's width, so wrapping content opens to its full height.
    @Test
    public void expandFitsWrappedContent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout panel = new LinearLayout(host);
        panel.addView(new View(host) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // as wrapped text: a run 3200 px long in lines 10 px high, broken at the width it may take
                int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? 3200 : MeasureSpec.getSize(widthSpec);
                setMeasuredDimension(width, 3200 / width * 10);
            }
        });
        host.setContentView(panel);
        // Expands the panel; the height is only set after looper work, hence the idle before
        // reading it.
        AnimatorUtil.toggleViewHeight(host, panel, true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3200 / 320 * 10, panel.getLayoutParams().height); // ten lines on the 320 px screen
    }

    static String wheels(Dialog d) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.minWheelView, R.id.secondWheelView, R.id.msWheelView}) {
            WheelView w = d.findViewById(id);
            int rows = 0;
            // Null items are not counted as rows.
            for (int i = 0; i < w.getAdapter().getCount(); i++) if (w.getAdapter().getItem(i) != null) rows++;
            // Appends each wheel's row count and then its current position, separated by spaces.
            b.append(b.length() > 0 ? " " : "").append(rows).append(" ").append(w.getCurrentPosition());
        }
        return b.toString();
    }
}
