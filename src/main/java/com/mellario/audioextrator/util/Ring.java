package com.mellario.audioextrator.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Sets an audio file as the default ringtone, notification or alarm sound.
 */
public class Ring {

    /**
     * @param type RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM
     */
    public static void setAsDefaultRingtone(Context context, int type, String path, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        // The file's MediaStore row is marked and used; a file without one is used by its path.
        Uri base = MediaStore.Audio.Media.getContentUriForPath(path);
        Uri uri = Uri.fromFile(new File(path));
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(base, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(base, cursor.getLong(0));
                resolver.update(uri, values, null, null);
            }
            cursor.close();
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
    }
}
