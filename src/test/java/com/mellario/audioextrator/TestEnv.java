package com.mellario.audioextrator;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** The device as the tests need it: the maker's stand-in server, an x86 ABI, mounted storage, granted permissions. */
public final class TestEnv {
    private TestEnv() {
    }

    public static void setUp() throws Exception {
        standin.MakerServer.start();
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        installed();
    }

    /** FFmpegAndroid's Util.isDebug clears the shared ApplicationInfo's flags ("flags &= DEBUGGABLE"): set installed again. */
    public static void installed() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_INSTALLED;
    }
}
