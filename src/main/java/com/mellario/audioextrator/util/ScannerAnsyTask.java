/*
 * Queries a MediaStore content URI on a background thread and turns each row into a Music, putting
 * the file path in artist, the display name in title and the size in bytes in modifiedTime. The
 * public constructor scans external audio; the package-private one lets a subclass choose another
 * URI. onPostExecute hides the progress bar, if there is one.
 */
package com.mellario.audioextrator.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import com.mellario.audioextrator.clippedAudio.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the MediaStore audio into Music as the pickers read them: artist holds the path, title the
 * display name and modifiedTime the size.
 */
public class ScannerAnsyTask extends AsyncTask<Void, Void, List<Music>> {
    private Context context;
    private ProgressBar progressBar;
    private Uri uri;

    public ScannerAnsyTask(Context context, ProgressBar progressBar) {
        this(context, progressBar, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    ScannerAnsyTask(Context context, ProgressBar progressBar, Uri uri) {
        this.context = context;
        this.progressBar = progressBar;
        this.uri = uri;
    }

    @Override
    protected List<Music> doInBackground(Void... params) {
        List<Music> musics = new ArrayList<>();
        // The column order here fixes the indexes read below: 0 id, 1 path, 2 display name, 3
        // duration, 4 size, 5 date added.
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // A null cursor gives an empty list rather than null, so callers can loop over the result
        // without a check.
        if (cursor == null) {
            return musics;
        }
        while (cursor.moveToNext()) {
            Music music = new Music();
            music.setId(cursor.getLong(0));
            music.setArtist(cursor.getString(1));
            music.setTitle(cursor.getString(2));
            music.setDuration(cursor.getLong(3));
            music.setModifiedTime(cursor.getLong(4));
            music.setDateAdded(cursor.getLong(5));
            musics.add(music);
        }
        cursor.close();
        return musics;
    }

    @Override
    protected void onPostExecute(List<Music> musics) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
