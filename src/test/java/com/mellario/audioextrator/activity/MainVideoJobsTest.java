/*
 * Robolectric tests of MainActivity's video tab: adding a video through the picker, extracting its
 * audio, and renaming, deleting, sharing and previewing rows, plus the MediaDataUtil lookups the
 * pickers rely on. Helpers make real media files by running a system ffmpeg binary under the
 * emulated external storage, store Video rows through DataSupport, then drive the activity through
 * its views and Robolectric shadows. Where work finishes off the main thread (the probe,
 * extraction, the media scan), tests poll the main looper with SideMenuTest.waitFor rather than
 * assert at once. Tests that need stored rows save them before calling main(), so the activity
 * lists them when it starts.
 */
package com.mellario.audioextrator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.mellario.audioextrator.MediaRows;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.TestEnv;
import com.mellario.audioextrator.adapter.MediaAdapter;
import com.mellario.audioextrator.bean.MediaFile;
import com.mellario.audioextrator.bean.Audio;
import com.mellario.audioextrator.bean.Video;
import com.mellario.audioextrator.clippedAudio.Music;
import com.mellario.audioextrator.util.FileUtil;
import com.mellario.audioextrator.util.MediaDataUtil;
import com.mellario.audioextrator.videoSelect.VideoPreViewActivity;
import com.mellario.audioextrator.videoSelect.VideoSelectActivity;
import com.mellario.audioextrator.view.CustomDiaLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.mellario.audioextrator.activity.SideMenuTest.idle;
import static com.mellario.audioextrator.activity.SideMenuTest.main;
import static com.mellario.audioextrator.activity.SideMenuTest.waitFor;
import static com.mellario.audioextrator.activity.SideMenuTest.waitForClosed;
import static com.mellario.audioextrator.activity.SideMenuTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainVideoJobsTest {
    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }


    /** The arguments of the last command given to FFmpegAndroid, after its binary. */
    public static List<String> ffmpegArgs() {
        // The FFmpeg singleton keeps its latest task in a private field, and the task keeps the
        // full command array, so both are read by reflection; call this after the command is
        // issued and before another replaces it.
        Object task = ReflectionHelpers.getField(FFmpeg.getInstance(RuntimeEnvironment.getApplication()), "ffmpegExecuteAsyncTask");
        String[] cmd = ReflectionHelpers.getField(task, "cmd");
        // Element 0 is the binary's path, so it is dropped: a command {binary, "-i", "in.mp4",
        // "out.aac"} gives ["-i", "in.mp4", "out.aac"].
        return Arrays.asList(cmd).subList(1, cmd.length);
    }

    /** Taps row i of a list dialog. */
    public static void pick(MaterialDialog d, int i) {
        RecyclerView rv = d.getRecyclerView();
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt would return null; only rows that fit in the 2000 px height
        // exist as children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(i).performClick();
    }

    /** A media file that Debian's ffmpeg makes from a lavfi graph, e.g. CLIP, a 2 s video with a tone. */
    public static File make(String path, String lavfi) throws Exception {
        // Paths are relative to the emulated external storage, the same root the app's own file
        // paths use.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        // -nostdin keeps ffmpeg from reading the test's stdin, -f lavfi treats the input string as
        // a filter graph, and the output format follows the path's extension; stderr goes to the
        // test log so a failed build shows its error.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", lavfi, f.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // A nonzero exit fails the test here rather than later on a missing or empty file.
        assertEquals(0, p.waitFor());
        return f;
    }

    /**
     * The labels out0 and out1 make the lavfi input expose both branches as streams, so the file
     * gets a video track and an audio track; the graph in addVideoWithoutAudio has no sine branch,
     * so its file has no audio.
     */
    static final String CLIP = "testsrc=size=64x48:duration=2[out0];sine=duration=2[out1]";

    /**
     * Condition for waitFor: true once the center list holds exactly rows entries.
     */
    public static BooleanSupplier listed(final MainActivity a, final int rows) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The list and its adapter are fetched again on each poll, so the check still sees
                // the rows if the adapter is replaced.
                return list(a).getAdapter().getCount() == rows;
            }
        };
    }

    /**
     * Three bytes, not a playable file: enough where only the file's existence, name or path
     * matters, as with the taken name in renameVideoRow or the long row.
     */
    public static File write(String path) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    public static ListView list(MainActivity a) {
        // Both tabs show their rows in this one list under R.id.center, so a count means the rows
        // of whichever tab is current.
        return ((ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.center)).getListView();
    }

    public static View row(MainActivity a, int i) {
        ListView l = list(a);
        // Each spec of 0 is UNSPECIFIED mode with size 0; the layout call is what makes the
        // ListView create its children.
        l.measure(0, 0);
        l.layout(0, 0, 1000, 2000);
        // Child i is the i-th visible row, which is adapter position i only while the list is
        // scrolled to the top.
        return l.getChildAt(i);
    }

    public static MaterialDialog dialog() {
        // The cast assumes the latest dialog is a MaterialDialog; the CustomDiaLog notice would
        // make it throw.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** A Video row as the app stores a picked video. */
    static Video video(String path) throws Exception {
        File f = make(path, CLIP);
        // The file is made with make() first, so the stored path and size belong to a real clip
        // with audio.
        Video v = new Video(7, null, null, null, f.getName(), "video/*", f.getPath(), f.length(), 5000);
        // "aac" is the suffix the probe stores for CLIP in the addVideo test, so rows made here
        // match picked ones without running the picker.
        v.setSuffix("aac");
        v.save();
        return v;
    }

    /** Adds a video: the add button, the first-use notice, the picker and its result. */
    static MainActivity addVideo(File f) {
        MainActivity a = main();
        a.findViewById(R.id.add_id).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The first-use notice must show before the picker opens.
        assertTrue(notice instanceof CustomDiaLog && notice.isShowing());
        // Cancelling the notice still goes on to the picker, as the next assertions require.
        notice.findViewById(R.id.cancel_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(VideoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is started for a result with request code 2; the fake result below is
        // delivered against that same intent.
        assertEquals(2, pick.requestCode);
        Music m = new Music();
        m.setId(3);
        // The Music extra carries the video's path in its artist field, the same field the lookups
        // in mediaLookupsFindTheirRow fill with the path.
        m.setArtist(f.getPath());
        m.setDuration(5000);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("MUSIC_ITEM_KEY", m));
        // Returns without waiting: the probe and the listing finish later, so callers poll.
        return a;
    }

    // Add a video: ffmpeg's probe gives its audio's suffix; the row is stored and listed.
    @Test
    public void addVideo() throws Exception {
        MainActivity a = addVideo(make("Movies/clip.mp4", CLIP));
        waitFor(listed(a, 1));
        // The suffix is read from the field itself by reflection.
        assertEquals("aac", ReflectionHelpers.getField(DataSupport.findAll(Video.class).get(0), "suffix"));
        assertEquals("clip.mp4", ((TextView) row(a, 0).findViewById(R.id.title_tv)).getText().toString());
    }

    // Add a video without an audio track: the probe finds none: a message, no row.
    @Test
    public void addVideoWithoutAudio() throws Exception {
        MainActivity a = addVideo(make("Movies/silent.mp4", "testsrc=size=64x48:duration=2"));
        // The probe runs in the background, so the test waits for its message before checking that
        // nothing was stored.
        waitForToast("该资源没有音频数据");
        assertTrue(DataSupport.findAll(Video.class).isEmpty());
        assertEquals(0, list(a).getAdapter().getCount());
    }

    // The picks' lookups: an external storage document and a bare path find their own video, an audio whose file
    // the retriever cannot open is still found, and each lookup closes its cursor.
    @Test
    public void mediaLookupsFindTheirRow() throws Exception {
        final List<Cursor> cursors = new ArrayList<>();
        TestEnv.media = new MediaRows() {
            @Override
            public synchronized Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
                // Each cursor handed out is kept so the last loop can check that the code closed
                // it.
                cursors.add(super.query(uri, proj, sel, args, sort));
                return cursors.get(cursors.size() - 1);
            }
        };
        ShadowContentResolver.registerProviderInternal("media", TestEnv.media);
        // b lies under the emulated external storage, so the document id primary:Movies/b.mp4
        // below must resolve to this same path.
        String b = Environment.getExternalStorageDirectory() + "/Movies/b.mp4";
        TestEnv.media.add("/sdcard/a.mp4", 5000, 100, 1).add(b, 6000, 200, 2).add("/sdcard/c.mp3", 7000, 300, 3);
        ProviderInfo p = new ProviderInfo();
        p.authority = p.packageName = p.name = "com.android.externalstorage.documents";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(p);
        // The package manager now reports a documents provider for this authority answering
        // DocumentsContract.PROVIDER_INTERFACE, so doc is handled as a document URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(new ComponentName(p.packageName, p.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        Uri doc = DocumentsContract.buildDocumentUri(p.authority, "primary:Movies/b.mp4");
        MediaDataUtil m = MediaDataUtil.getInstance();
        assertEquals(b, m.getVideoInfo(doc).getPath());
        assertEquals(b, m.getVideoAsMusic(doc).getArtist());
        // A bare path with no scheme must find the same row as the document URI.
        assertEquals(b, m.getVideoAsMusic(Uri.parse(b)).getArtist());
        // The metadata retriever throws for c.mp3, so these lookups must still return the path
        // when metadata cannot be read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/c.mp3"), new IllegalArgumentException());
        assertEquals("/sdcard/c.mp3", m.getAudioInfo(Uri.parse("content://media/external/audio/media/3")).getPath());
        assertEquals("/sdcard/c.mp3", m.getAudioAsMusic(Uri.parse("content://media/external/audio/media/3")).getArtist());
        // Covers all six lookups above; a lookup that opened no cursor adds nothing to check.
        for (Cursor c : cursors) assertTrue(c.isClosed());
    }

    // Restart: stored rows whose file exists are listed, the others not.
    @Test
    public void storedRowsListedAfterRestart() throws Exception {
        video("Movies/a.mp4");
        // This row's file was never created, so it must be left out at startup.
        new Video(8, null, null, null, "gone.mp4", "video/*", new File(Environment.getExternalStorageDirectory(), "gone.mp4").getPath(), 3, 5000).save();
        MainActivity a = main();
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("a.mp4", ((TextView) row(a, 0).findViewById(R.id.title_tv)).getText().toString());
    }

    /** Extracts row 0's audio in format i of the format dialog that ffmpeg's probe opens, to the run's end. */
    static void extract(MainActivity a, int i) throws Exception {
        // Counting shown dialogs, not taking the latest, detects the new format dialog even while
        // an older dialog is still the latest.
        final int shown = ShadowDialog.getShownDialogs().size();
        row(a, 0).findViewById(R.id.zhuanma).performClick();
        // The format dialog opens only after the background probe ends, hence the wait.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ShadowDialog.getShownDialogs().size() > shown;
            }
        });
        assertEquals(a.getString(R.string.please_select_audio_format), dialog().getTitleView().getText().toString());
        // MainAudioJobsTest.format picks entry i and returns the dialog, and the wait lasts until
        // extraction closes it; idle then runs the UI work the end of the run posted.
        waitForClosed(MainAudioJobsTest.format(dialog(), i));
        idle();
    }

    // Extract from a fresh start (the audio tab never opened): aac takes the copy step only, mp3 the transcode step
    // too; each writes the audio beside the video, lists its row on the audio tab and spends one free extraction.
    @Test
    public void extractCopyAndTranscode() throws Exception {
        // Outputs land in the video's own folder.
        File dir = new File(video("Movies/clip.mp4").getPath()).getParentFile();
        MainActivity a = main();
        // Entry 1 yields clip.aac and entry 0 below yields clip1.mp3, as the assertions trace.
        extract(a, 1);
        assertEquals(1, list(a).getAdapter().getCount());
        // After an extraction the activity switches to the audio tab, so the count of 1 is the new
        // audio row.
        assertEquals(a.getString(R.string.audio), ((TextView) a.findViewById(R.id.navigation_title)).getText());
        assertEquals(new File(dir, "clip.aac").getPath(), DataSupport.findAll(Audio.class).get(0).getPath());
        // The free count falls by one per extraction: 9 here, 8 after the second.
        assertEquals(9, a.getSharedPreferences("count", 0).getInt("videoToAudioCurrentCount", 0));
        ((ViewGroup) a.findViewById(R.id.custom_tab_container)).getChildAt(0).performClick();
        idle();
        extract(a, 0);
        assertEquals(2, list(a).getAdapter().getCount());
        // The second output gets the name clip1.mp3, not clip.mp3.
        assertEquals(new File(dir, "clip1.mp3").getPath(), DataSupport.findAll(Audio.class).get(1).getPath());
        assertEquals("clip1.mp3", ((TextView) row(a, 1).findViewById(R.id.title_tv)).getText().toString());
        assertEquals(8, a.getSharedPreferences("count", 0).getInt("videoToAudioCurrentCount", 0));
    }

    // Rename: the same name disables OK, an empty name is refused, a new name (letters and digits, not taken) renames the file;
    // the scan of the new file gives the row its path.
    @Test
    public void renameVideoRow() throws Exception {
        Video v = video("Movies/clip.mp4");
        File taken = write("Movies/myclip.mp4");
        final MainActivity a = main();
        row(a, 0).findViewById(R.id.chongmingming).performClick();
        MaterialDialog d = dialog();
        EditText input = d.getInputEditText();
        View ok = d.getActionButton(DialogAction.POSITIVE);
        // The input starts with the name without its extension.
        assertEquals("clip", input.getText().toString());
        input.setText("");
        assertFalse(ok.isEnabled());
        assertEquals(a.getString(R.string.filename_cannot_be_null), d.getContentView().getText().toString());
        input.setText("clip");
        assertFalse(ok.isEnabled());
        assertEquals(a.getString(R.string.filename_already_exist), d.getContentView().getText().toString());
        // Spaces and '!' are dropped to give "myclip", which myclip.mp4 already takes, so the
        // target becomes myclip1.mp4.
        input.setText("my clip!");
        assertTrue(ok.isEnabled());
        ok.performClick();
        File renamed = new File(taken.getParent(), "myclip1.mp4");
        assertTrue(renamed.exists() && !new File(v.getPath()).exists());
        assertEquals(a.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        // The title follows the media scan of the new file, which completes later, so the test
        // polls for it.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "myclip1.mp4".equals(((TextView) row(a, 0).findViewById(R.id.title_tv)).getText().toString());
            }
        });
        assertEquals(renamed.getPath(), DataSupport.findAll(Video.class).get(0).getPath());
    }

    // A row longer than an hour shows its hours; a video row without a path binds with no title.
    @Test
    public void longAndPathlessRows() throws Exception {
        MainActivity a = main();
        // 3700000 ms is 3700 s, that is 1 h 1 min 40 s, hence "1:01:40"; the second row has an
        // empty name and a null path.
        List<MediaFile> rows = Arrays.<MediaFile>asList(new Video(1, null, null, null, "long.mp4", "video/*", write("long.mp4").getPath(), 3, 3700000), new Video(2, null, null, null, "", "video/*", null, 3, 5000));
        MediaAdapter adapter = new MediaAdapter(a, R.layout.fragment_video_item, rows, 0);
        assertTrue(((TextView) adapter.getView(0, null, list(a)).findViewById(R.id.size_duration_tv)).getText().toString().endsWith(" / 1:01:40"));
        assertEquals(a.getString(R.string.has_no_title), ((TextView) adapter.getView(1, null, list(a)).findViewById(R.id.title_tv)).getText().toString());
    }

    // A rename's target for a file with no extension in a folder with a dot: none, and no crash.
    @Test
    public void renameTargetWithoutExtension() {
        // With no extension there is no target even when the folder name has a dot, so the dot in
        // my.dir is not taken as the start of an extension.
        assertNull(FileUtil.makeUniqueCopyPath("/sdcard/my.dir/clip", "x"));
        assertNull(FileUtil.makeUniqueCopyPath("/sdcard/clip", "x"));
        // Such a path yields an empty name rather than the folder-derived text.
        assertEquals("", FileUtil.getFileNameWithoutExtension("/sdcard/my.dir/clip"));
    }

    // Delete a video row: the row goes, the video file stays.
    @Test
    public void deleteVideoRowKeepsFile() throws Exception {
        Video v = video("Movies/clip.mp4");
        MainActivity a = main();
        row(a, 0).findViewById(R.id.shanchu).performClick();
        // The row leaves storage and the list at once, without waiting.
        assertTrue(DataSupport.findAll(Video.class).isEmpty());
        assertEquals(0, list(a).getAdapter().getCount());
        assertTrue(new File(v.getPath()).exists());
    }

    /** Row r's "more": item share shares, item share + 1 opens with a player app; both carry the FileProvider URI and the type. */
    static void shareAndOpen(MainActivity a, int r, int share, String type) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        ComponentName player = new ComponentName("com.example.player", "com.example.player.Play");
        // Registers an activity that answers ACTION_VIEW for this type so the open item has an app
        // to offer.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(player, filter);
        row(a, r).findViewById(R.id.gengduo).performClick();
        pick(dialog(), share);
        // The started intent is a wrapper whose EXTRA_INTENT holds the SEND intent.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must come from the app's FileProvider authority.
        assertEquals("com.mellario.audioextrator.my.package.name.provider", uri.getAuthority());
        // The more menu is tapped again so dialog() returns a fresh list dialog for the second
        // pick.
        row(a, r).findViewById(R.id.gengduo).performClick();
        pick(dialog(), share + 1);
        Intent view = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Open hands out the same FileProvider URI as share, with the same type.
        assertEquals(uri, view.getData());
        assertEquals(type, view.getType());
    }

    // Share and open with another app from a video row.
    @Test
    public void shareAndOpenVideoRow() throws Exception {
        video("Movies/clip.mp4");
        shareAndOpen(main(), 0, 0, "video/*");
    }

    // Preview: a row tap opens VideoPreViewActivity, which plays the row's file.
    @Test
    public void previewVideoRow() throws Exception {
        Video v = video("Movies/clip.mp4");
        MainActivity a = main();
        list(a).performItemClick(row(a, 0), 0, 0);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPreViewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is built from the very intent MainActivity started, so it gets that intent's
        // extras.
        VideoPreViewActivity p = Robolectric.buildActivity(VideoPreViewActivity.class, preview).setup().get();
        assertEquals(v.getPath(), shadowOf((VideoView) p.findViewById(R.id.video_view)).getVideoPath());
    }
}
