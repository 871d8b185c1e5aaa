package com.mellario.audioextrator;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/** The device as the tests need it: the maker's stand-in server, an x86 ABI, mounted storage, granted permissions, fresh statics. */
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
        // statics that outlive a test's application: LitePal's database, FileProvider's roots, blankj's SPUtils, EventBus subscribers
        ReflectionHelpers.setStaticField(Connector.class, "db", null);
        ReflectionHelpers.<Set<?>>getStaticField(DataSupport.class, "tables").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(SPUtils.class, "SP_UTILS_MAP").clear();
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) EventBus.getDefault().unregister(subscriber);
    }

    /** FFmpegAndroid's Util.isDebug clears the shared ApplicationInfo's flags ("flags &= DEBUGGABLE"): set installed again. */
    public static void installed() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_INSTALLED;
    }
}
