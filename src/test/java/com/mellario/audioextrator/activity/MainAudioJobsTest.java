/*
 * Exercises the audio tab of MainActivity under Robolectric. It covers transcoding through the
 * format and progress dialogs with ffmpeg, the monthly free-transcode count kept in the "count"
 * preferences, the VIP path and deleting rows. It also covers the more-actions dialog, playback
 * with its progress bar, ringtones gated on WRITE_SETTINGS, and the help and VIP notice dialogs.
 * audio() generates files and stores them as Audio rows, audioTab() opens the screen on its second
 * tab, and transcode() then format() step through the dialogs in the order the app shows them.
 */
package com.mellario.audioextrator.activity;

import com.mellario.audioextrator.MediaRows;
import com.mellario.audioextrator.TestEnv;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SPUtils;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.cysano.common.util.Preferences;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.bean.Audio;
import com.mellario.audioextrator.clippedAudio.Music;
import com.mellario.audioextrator.dialog.InstructionManualDialog;
import com.mellario.audioextrator.view.CustomDiaLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static com.mellario.audioextrator.activity.MainVideoJobsTest.dialog;
import static com.mellario.audioextrator.activity.MainVideoJobsTest.ffmpegArgs;
import static com.mellario.audioextrator.activity.MainVideoJobsTest.list;
import static com.mellario.audioextrator.activity.MainVideoJobsTest.listed;
import static com.mellario.audioextrator.activity.MainVideoJobsTest.make;
import static com.mellario.audioextrator.activity.MainVideoJobsTest.pick;
import static com.mellario.audioextrator.activity.MainVideoJobsTest.row;
import static com.mellario.audioextrator.activity.MainVideoJobsTest.write;
import static com.mellario.audioextrator.activity.SideMenuTest.idle;
import static com.mellario.audioextrator.activity.SideMenuTest.main;
import static com.mellario.audioextrator.activity.SideMenuTest.waitFor;
import static com.mellario.audioextrator.activity.SideMenuTest.waitForClosed;
import static com.mellario.audioextrator.activity.SideMenuTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAudioJobsTest {
    private SharedPreferences count;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        // The preferences file that holds the app's free-transcode state. Tests seed it through
        // spent() and read the remaining count back.
        count = RuntimeEnvironment.getApplication().getSharedPreferences("count", 0);
    }

    /** An Audio row as the app stores one, with the file's duration for the retriever. */
    static Audio audio(String path) throws Exception {
        // Defaults to a 2 s sine tone; the cancel test passes a 300 s one instead.
        return audio(path, "sine=duration=2");
    }

    static Audio audio(String path, String lavfi) throws Exception {
        File f = make(path, lavfi);
        // The row's size is the file's real length. Its duration is a fixed 5000 ms, the same
        // value the retriever entry below reports for the path.
        Audio s = new Audio(5, null, null, null, f.getName(), "audio/*", f.getPath(), f.length(), 5000);
        // Saved to the database so the audio tab lists it when opened.
        s.save();
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        return s;
    }

    static MainActivity audioTab() {
        // The tab container's child at index 1 is the audio tab, and idle() lets the list load.
        MainActivity a = main();
        ((ViewGroup) a.findViewById(R.id.custom_tab_container)).getChildAt(1).performClick();
        idle();
        return a;
    }

    static MaterialDialog transcode(MainActivity a) {
        // Row 0's transcode button opens the format dialog, which is returned as the latest
        // dialog.
        row(a, 0).findViewById(R.id.zhuanma).performClick();
        return dialog();
    }

    static String text(MaterialDialog d) {
        return d.getContentView().getText().toString();
    }

    private void spent(int left) {
        // Calendar months run 0 to 11, so +1 gives the 1 to 12 form stored under FirstLungchMoth.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Marking the first launch as done skips the first-use notice. Storing the current month
        // keeps the count from being reset on the next open. commit writes synchronously, before
        // the activity reads the values.
        count.edit().putBoolean("isFirstLungch", false).putInt("FirstLungchMoth", month).putInt("audioToAudioCurrentCount", left).commit();
    }

    /** Picks a format in the format dialog and taps OK; returns the dialog that follows. */
    static Dialog format(MaterialDialog f, int i) {
        pick(f, i);
        f.getActionButton(DialogAction.POSITIVE).performClick();
        // After OK this is the progress dialog of a run, or the buy dialog when no free transcodes
        // are left.
        return ShadowDialog.getLatestDialog();
    }

    // Transcode: format dialog with the free count, progress dialog; ffmpeg writes the new file beside the source
    // (a free name), its row is stored and listed, one free transcode spent.
    @Test
    public void transcodeAudioRow() throws Exception {
        Audio s = audio("Music/song.mp3");
        // Because song.wav already exists, the output takes the next free name, song1.wav.
        File taken = write("Music/song.wav");
        MainActivity a = audioTab();
        MaterialDialog f = transcode(a);
        assertEquals(a.getString(R.string.audio_transcoding), f.getTitleView().getText().toString());
        // With no count stored yet, the dialog offers ten free transcodes for the month.
        assertTrue(text(f).contains("本月剩余转码次数：10次"));
        assertEquals(6, f.getItems().size());
        // Item 3 is the wav format, as the output name checked below shows.
        MaterialDialog p = (MaterialDialog) format(f, 3);
        assertEquals(a.getString(R.string.zhenzhuan), p.getTitleView().getText().toString());
        assertTrue(p.isShowing());
        // Two listed rows means the new row has been added; by then the progress dialog must be
        // closed.
        waitFor(listed(a, 2));
        assertFalse(p.isShowing());
        File out = new File(taken.getParent(), "song1.wav");
        // Only the thread count, the input and the output path reach ffmpeg; no codec options are
        // passed.
        assertEquals(Arrays.asList("-threads", "4", "-i", s.getPath(), out.getPath()), ffmpegArgs());
        assertEquals(out.getPath(), DataSupport.findAll(Audio.class).get(1).getPath());
        // Ten minus the one run spent leaves nine.
        assertEquals(9, count.getInt("audioToAudioCurrentCount", 0));
    }

    // Cancel a long transcode: ffmpeg is stopped, its partial output deleted; no row, no count spent.
    @Test
    public void cancelDeletesOutput() throws Exception {
        // 300 s of audio keeps ffmpeg busy long enough to cancel it mid-run. Item 2 writes an m4a
        // beside the source.
        Audio s = audio("Music/long.wav", "sine=duration=300");
        final File out = new File(new File(s.getPath()).getParent(), "long.m4a");
        MainActivity a = audioTab();
        MaterialDialog p = (MaterialDialog) format(transcode(a), 2);
        // Waiting for the output file to appear makes sure ffmpeg has started writing before the
        // cancel.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return out.exists();
            }
        });
        p.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(p.isShowing());
        // The output is checked only once FFmpeg reports no running command.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !FFmpeg.getInstance(RuntimeEnvironment.getApplication()).isFFmpegCommandRunning();
            }
        });
        assertFalse(out.exists());
        assertEquals(1, DataSupport.findAll(Audio.class).size());
        // The key is absent, so nothing was spent.
        assertFalse(count.contains("audioToAudioCurrentCount"));
    }

    // A transcode whose output the media lookup can't find: the progress closes and the failure is shown; no row.
    @Test
    public void unlistedOutputShowsFailure() throws Exception {
        audio("Music/song.mp3");
        // Replacing the "media" provider with one that returns an empty cursor makes the lookup of
        // the new file find no row.
        ShadowContentResolver.registerProviderInternal("media", new MediaRows() {
            @Override
            public synchronized Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
                return new MatrixCursor(new String[]{"_id"});
            }
        });
        MainActivity a = audioTab();
        waitForClosed(format(transcode(a), 3));
        waitForToast(a.getString(R.string.extractor_audio_fail));
        assertEquals(1, DataSupport.findAll(Audio.class).size());
    }

    // Free count at 0: the buy dialog instead of a run; buy opens the subscription; a new month resets the count to 10.
    @Test
    public void usedUpCountBuysAndNewMonthResets() throws Exception {
        audio("Music/song.mp3");
        // Zero free transcodes left in the current month.
        spent(0);
        MainActivity a = audioTab();
        MaterialDialog f = transcode(a);
        assertTrue(text(f).contains("本月剩余转码次数：0次"));
        // With none left, OK opens the buy dialog and a toast instead of a progress dialog.
        Dialog buy = format(f, 3);
        assertEquals("本月免费转码次数已用完", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.bt_goto_buy).performClick();
        assertFalse(buy.isShowing());
        ShadowActivity.IntentForResult sub = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SubscribeActivity.class.getName(), sub.intent.getComponent().getClassName());
        assertEquals(5, sub.requestCode);
        int month = count.getInt("FirstLungchMoth", 0);
        // Moving the stored month forward by one makes the next open see a new month; the modulo
        // wraps 12 to 1, since 12 % 12 + 1 = 1.
        count.edit().putInt("FirstLungchMoth", month % 12 + 1).commit();
        a = audioTab();
        assertEquals(10, count.getInt("audioToAudioCurrentCount", 0));
        // The reset writes the current month back, which is the value read before the change.
        assertEquals(month, count.getInt("FirstLungchMoth", 0));
        assertTrue(text(transcode(a)).contains("本月剩余转码次数：10次"));
    }

    // VIP: no count shown or needed; the run goes ahead at 0 and spends nothing.
    @Test
    public void vipRunsWithoutCount() throws Exception {
        audio("Music/song.mp3");
        spent(0);
        // Binding port 0 and then closing the socket yields a local port that nothing listens on.
        // Requests to the server address set below therefore fail to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("cysano.server", "http://127.0.0.1:" + closed.getLocalPort());
        // These two user_info flags set up the logged-in VIP state.
        SPUtils.getInstance("user_info").put("isLogin", true);
        SPUtils.getInstance("user_info").put("isR", true);
        MainActivity a = audioTab();
        MaterialDialog f = transcode(a);
        // The whole content is the infinite-count text; no free count is shown.
        assertEquals("(本月剩余次数：∞次)", text(f));
        MaterialDialog p = (MaterialDialog) format(f, 3);
        assertEquals(a.getString(R.string.zhenzhuan), p.getTitleView().getText().toString());
        waitForClosed(p);
        assertEquals(2, DataSupport.findAll(Audio.class).size());
        // The count is still 0 after the run. Reading with a -1 default tells a stored zero apart
        // from a missing key.
        assertEquals(0, count.getInt("audioToAudioCurrentCount", -1));
    }

    // Delete audio rows: both rows go; only the file in the app's own folder is deleted.
    @Test
    public void deleteAudioFileOnlyInAppFolder() throws Exception {
        Audio own = audio("media/AudioExtractor/own.mp3");
        Audio other = audio("Music/other.mp3");
        MainActivity a = audioTab();
        // Row 0 is clicked twice because the first delete moves the other row into position 0.
        row(a, 0).findViewById(R.id.shanchu).performClick();
        row(a, 0).findViewById(R.id.shanchu).performClick();
        assertTrue(DataSupport.findAll(Audio.class).isEmpty());
        assertEquals(0, list(a).getAdapter().getCount());
        // own.mp3 sits under media/AudioExtractor and is removed from disk; the Music file stays.
        assertFalse(new File(own.getPath()).exists());
        assertTrue(new File(other.getPath()).exists());
    }

    // Audio row "more" on a picked row and a stored one: share, open with another app (FileProvider URI and MIME type), save path.
    @Test
    public void audioMoreActions() throws Exception {
        File song = write("0/Music/song.mp3");
        Audio sd = audio("Music/b.mp3");
        // isFirstLungch set to false keeps the first-use notice away, so the add button goes
        // straight to the picker.
        spent(5);
        MainActivity a = audioTab();
        a.findViewById(R.id.add_id).performClick();
        Music m = new Music();
        m.setArtist(song.getPath());
        // The picked Music carries the file's path in its artist field and arrives as the picker's
        // OK result.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("MUSIC_ITEM_KEY", m));
        idle();
        MainVideoJobsTest.shareAndOpen(a, 1, 1, "audio/*");
        row(a, 1).findViewById(R.id.gengduo).performClick();
        pick(dialog(), 3);
        // Item 3 shows the save path. For the picked file it is the shouchu string followed by the
        // path below the 0 folder.
        assertEquals(a.getString(R.string.shouchu) + "/Music/song.mp3", text(dialog()));
        row(a, 0).findViewById(R.id.gengduo).performClick();
        pick(dialog(), 3);
        // The stored row shows its full path unchanged.
        assertEquals(sd.getPath(), text(dialog()));
    }

    // Play and pause a row with its progress; switching tabs stops it.
    @Test
    public void playPauseAndTabSwitchStops() throws Exception {
        Audio s = audio("Music/song.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + s.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity a = audioTab();
        // With the choreographer paused, frame callbacks run only as frames() advances the main
        // looper's clock.
        ShadowChoreographer.setPaused(true);
        View play = row(a, 0).findViewById(R.id.play_btn);
        play.performClick();
        frames(100);
        Audio shown = (Audio) list(a).getAdapter().getItem(0);
        assertTrue(shown.isPlay());
        ProgressBar bar = (ProgressBar) row(a, 0).findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        frames(500);
        // Polls until the row's progress bar reaches 500, since it grows only as playback time
        // passes.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return bar.getProgress() >= 500;
            }
        });
        // Each tap on the play button toggles the row's isPlay flag: first pause, then resume.
        play.performClick();
        assertFalse(shown.isPlay());
        play.performClick();
        assertTrue(shown.isPlay());
        ((ViewGroup) a.findViewById(R.id.custom_tab_container)).getChildAt(0).performClick();
        // The click on tab 0 above stops the row once the looper runs.
        frames(100);
        assertFalse(shown.isPlay());
    }

    // Closing the screen while a row plays releases the player.
    @Test
    public void destroyReleasesPlayer() throws Exception {
        Audio s = audio("Music/song.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + s.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Built with its own controller, unlike audioTab(), so the test can drive destroy.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) c.get().findViewById(R.id.custom_tab_container)).getChildAt(1).performClick();
        idle();
        ShadowChoreographer.setPaused(true);
        row(c.get(), 0).findViewById(R.id.play_btn).performClick();
        frames(100);
        MediaPlayer p = ReflectionHelpers.getField(c.get(), "mediaPlayer");
        assertTrue(p.isPlaying());
        // Closing the screen must release the player, leaving its shadow at END.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
    }

    private static void frames(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void writeSettings(int mode) {
        Context c = RuntimeEnvironment.getApplication();
        // Sets the WRITE_SETTINGS app-op mode for this app's uid; the ringtone test switches it
        // between allowed and errored.
        shadowOf((AppOpsManager) c.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), c.getPackageName(), mode);
    }

    // Ringtone: with WRITE_SETTINGS it is set at once; without, the settings screen opens and it is set on return.
    @Test
    public void ringtoneNowOrAfterSettings() throws Exception {
        Audio s = audio("Music/song.mp3");
        // Adds the file to the test media store, so setting it as a tone finds its row, whose URI
        // ends in /audio/media/1.
        TestEnv.media.add(s.getPath(), 2000, 3, 0);
        writeSettings(AppOpsManager.MODE_ALLOWED);
        MainActivity a = audioTab();
        row(a, 0).findViewById(R.id.chongmingming).performClick();
        MaterialDialog d = dialog();
        assertEquals("song", d.getTitleView().getText().toString());
        // With the permission allowed, OK sets the ringtone at once and flags the file's media row
        // as is_ringtone.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Settings.System.getString(a.getContentResolver(), Settings.System.RINGTONE).endsWith("/audio/media/1"));
        assertTrue(TestEnv.media.find("_data", s.getPath()).getAsBoolean("is_ringtone"));
        writeSettings(AppOpsManager.MODE_ERRORED);
        row(a, 0).findViewById(R.id.chongmingming).performClick();
        d = dialog();
        // These two picks change the choice so that the alarm tone is what gets set.
        pick(d, 0);
        pick(d, 2);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // Without the permission nothing is written yet. The settings screen is started instead,
        // with request code 1.
        assertEquals(null, Settings.System.getString(a.getContentResolver(), Settings.System.ALARM_ALERT));
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Once the permission is allowed, the result for request 1 sets the pending alarm tone.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(Settings.System.getString(a.getContentResolver(), Settings.System.ALARM_ALERT).endsWith("/audio/media/1"));
    }

    // Help manual from the title bar: a guide, back to the panel, close stores that it was read.
    @Test
    public void helpManual() throws Exception {
        // 0 marks the manual as unread, which the red help icon shows.
        Preferences.getInstance().putValue("shuominshu", 0);
        MainActivity a = main();
        ImageButton help = (ImageButton) a.findViewById(R.id.shuominshu);
        assertEquals(R.drawable.ic_tiyang_hong, shadowOf(help.getDrawable()).getCreatedFromResId());
        help.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof InstructionManualDialog && d.isShowing());
        // tv_layout opens the guide and hides the z_bg panel; x_black then brings the panel back.
        d.findViewById(R.id.tv_layout).performClick();
        assertEquals("音频提取操作流程", ((TextView) d.findViewById(R.id.zihi)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.z_bg).getVisibility());
        d.findViewById(R.id.x_black).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.z_bg).getVisibility());
        d.findViewById(R.id.id_black).performClick();
        assertFalse(d.isShowing());
        // Closing with id_black stores 1 and switches the icon to the plain one.
        assertEquals(1, Preferences.getInstance().getValue("shuominshu", 0));
        assertEquals(R.drawable.ic_tiyang, shadowOf(help.getDrawable()).getCreatedFromResId());
    }

    // VIP notices: the first-use notice once (its OK opens the subscription); the count notice from the format title; the once-price offer.
    @Test
    public void vipNoticesAndOncePrice() throws Exception {
        audio("Music/song.mp3");
        MainActivity a = audioTab();
        // With no count state stored, the first add shows the first-use notice instead of the
        // picker.
        a.findViewById(R.id.add_id).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof CustomDiaLog);
        assertEquals("温馨提示", ((TextView) notice.findViewById(R.id.toptitle)).getText().toString());
        notice.findViewById(R.id.ok_btn).performClick();
        assertFalse(notice.isShowing());
        assertEquals(SubscribeActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // OK records that the first launch is over, so the second add opens the picker with
        // request code 3.
        assertFalse(count.getBoolean("isFirstLungch", true));
        a.findViewById(R.id.add_id).performClick();
        assertEquals(3, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // Tapping the format dialog's title opens the VIP dialog, which shows the ten free
        // transcodes.
        transcode(a).getTitleView().performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) vip.findViewById(R.id.tv_count)).getText().toString().startsWith(a.getString(R.string.count) + "10次"));
        // tv_watchvedio closes the dialog and opens the shop screen.
        vip.findViewById(R.id.tv_watchvedio).performClick();
        assertFalse(vip.isShowing());
        assertEquals(ShopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.showOncePriceDialog();
        Dialog once = ShadowDialog.getLatestDialog();
        // The once-price offer's buy button opens the subscription with request code 5, the same
        // code as the buy dialog.
        once.findViewById(R.id.dialog_once_price_iv_buy).performClick();
        assertFalse(once.isShowing());
        ShadowActivity.IntentForResult sub = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(5, sub.requestCode);
    }
}
