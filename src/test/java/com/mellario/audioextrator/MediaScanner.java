package com.mellario.audioextrator;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Scanner;

/**
 * The device's media scanner, which Robolectric lacks (a shadow, registered in robolectric.properties): enters or
 * refreshes each scanned file's row in the MediaStore (MediaRows) with its name, size, MIME type and the duration
 * that Debian's ffprobe reads, then calls onScanCompleted(path, its content URI) off the main thread.
 */
@Implements(MediaScannerConnection.class)
public class MediaScanner {
    @Implementation
    protected static void scanFile(final Context context, final String[] paths, String[] mimeTypes,
                                   final MediaScannerConnection.OnScanCompletedListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    ContentValues v = new ContentValues();
                    v.put("_data", path);
                    v.put("_size", new File(path).length());
                    v.put("duration", Math.round(1000 * Double.parseDouble(ffprobe(path))));
                    v.put("date_added", System.currentTimeMillis() / 1000);
                    Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
                    if (callback != null) callback.onScanCompleted(path, uri);
                }
            }
        }).start();
    }

    /** The duration in seconds that ffprobe reads. */
    public static String ffprobe(String path) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
            return new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
