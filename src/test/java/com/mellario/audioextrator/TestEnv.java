package com.mellario.audioextrator;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.SPUtils;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.mellario.audioextrator.util.FFmpegHelper;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device as the tests need it: the maker's stand-in server, an x86 ABI, mounted storage, granted permissions,
 * fresh statics; and the device parts that Robolectric lacks: ffmpeg (below), the MediaStore (MediaRows), the
 * media scanner (MediaScanner) and libvlc's player (VlcPlayer).
 */
public final class TestEnv {
    /** The device's MediaStore of the running test. */
    public static MediaRows media;
    private static final ExecutorService ASYNC_TASKS = Executors.newSingleThreadExecutor();

    private TestEnv() {
    }

    public static void setUp() throws Exception {
        standin.MakerServer.start();
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // statics that outlive a test's application: FFmpegAndroid's and FFmpegHelper's singletons (FFmpeg's is made
        // here for this application), LitePal's database, FileProvider's roots, blankj's SPUtils, EventBus subscribers
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        ReflectionHelpers.setStaticField(FFmpegHelper.class, "instance", null);
        FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        installed();
        ReflectionHelpers.setStaticField(Connector.class, "db", null);
        ReflectionHelpers.<Set<?>>getStaticField(DataSupport.class, "tables").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(SPUtils.class, "SP_UTILS_MAP").clear();
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) EventBus.getDefault().unregister(subscriber);
        media = MediaRows.install();
        linkFfmpeg();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                ASYNC_TASKS.execute(new Runnable() {
                    @Override
                    public void run() {
                        task.run();
                        linkFfmpeg();
                    }
                });
            }
        });
    }

    /**
     * The device's ffmpeg: FFmpegAndroid runs <filesDir>/ffmpeg, its own Android binary, which can't run here, so that
     * path is linked to Debian's ffmpeg on PATH. FFmpeg.loadBinary (MainActivity.onCreate, each crop) deletes a binary
     * it doesn't know and copies its own, in an AsyncTask: AsyncTasks run one at a time, as AsyncTask.execute runs
     * them, and the link is made at the start and again after each, before any command runs.
     */
    static void linkFfmpeg() {
        Path link = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ffmpeg").toPath();
        if (Files.isSymbolicLink(link)) return;
        try {
            Files.deleteIfExists(link);
            for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
                if (new File(dir, "ffmpeg").canExecute()) {
                    Files.createSymbolicLink(link, new File(dir, "ffmpeg").toPath());
                    return;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** FFmpegAndroid's Util.isDebug clears the shared ApplicationInfo's flags ("flags &= DEBUGGABLE"): set installed again. */
    public static void installed() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_INSTALLED;
    }
}
