/*
 * Picks file locations and URIs according to the Android version the app runs on.
 * getAudioDirectory builds the output folder path and uses fileExists and createDirectory to make
 * sure the folder exists before returning it. On Android Q and later that folder is under the
 * app's external Movies directory; before Q it is under the external storage root. getFileUri
 * gives a provider URI from Android N on and a plain file URI on older versions.
 */
package com.mellario.audioextrator.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.mellario.audioextrator.GenericFileProvider;
import com.mellario.audioextrator.MyApplication;

import java.io.File;

/**
 * 安卓Q适配的工具类
 **/
public class AndroidQUitls {


    /**
     * The authority string passed here must be the one GenericFileProvider is set up with;
     * otherwise no URI can be built for the file.
     */
    public static Uri getFileUri(final Context context, final File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return GenericFileProvider.getUriForFile(context, "com.mellario.audioextrator.my.package.name.provider", file);
        } else {
            return Uri.fromFile(file);
        }

    }


    /**
     * Create a directory
     *
     * @param dir The directory path
     */
    public static void createDirectory(final String dir) {
        final File folder = new File(dir);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent folders, such as media/ before
            // AudioExtractor/.
            folder.mkdirs();
        }
    }

    /**
     * Check if it is Android Q or later
     */
    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Fixed output directory .../media/AudioExtractor/, created if missing
     */
    public static final String getAudioDirectory() {
        // Both branches add "/media/AudioExtractor/", so the result always ends with a slash and
        // callers can append a file name directly.
        String mLastFileDirectory = "";
        //处理适配
        if (AndroidQUitls.isAndroidQOrLater()) {
            mLastFileDirectory = MyApplication.getRequiredContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/media/AudioExtractor/";
        } else {
            mLastFileDirectory = Environment.getExternalStorageDirectory().getPath() + "/media/AudioExtractor/";

        }
        //判断文件夹是否存在
        if (!fileExists(mLastFileDirectory)) {
            //创建文件夹
            createDirectory(mLastFileDirectory);
        }
        Log.i("AndroidQUitls", "地址：" + mLastFileDirectory);

        return mLastFileDirectory;
    }


    public static boolean fileExists(String path) {
        boolean exists = false;
        try {
            File file = new File(path);
            exists = file.exists();
        } catch (Exception e) {
        }
        return exists;

    }


}
