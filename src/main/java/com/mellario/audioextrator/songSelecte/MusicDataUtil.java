/*
 * Keeps one shared instance per process that reads the artist-name string resource when it is
 * built, and holds a MediaStore audio column projection, enable and load flags, and two music
 * lists. getInstance creates the instance on first use with double-checked locking, so the
 * application context from MyApplication must be ready before that first call. setEnabled is the
 * only setter shown.
 */
package com.mellario.audioextrator.songSelecte;

import android.provider.MediaStore;

import com.mellario.audioextrator.MyApplication;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.clippedAudio.Music;

import java.util.ArrayList;

public class MusicDataUtil {
    private boolean enabled = false;
    private boolean loaded = false;
    public static String placeholder = "";
    private ArrayList<Music> musicList = new ArrayList<>();
    private ArrayList<Music> cachedList = new ArrayList<>();
    private static MusicDataUtil instance = null;
    private String artistName = "";
    private String[] projection = { MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ARTIST , MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.SIZE};

    private MusicDataUtil() {
        // Prefixing the empty string turns the CharSequence returned by getText into a String.
        artistName = "" + MyApplication.getRequiredContext().getResources().getText(R.string.artist_name);
    }

    public static MusicDataUtil getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (MusicDataUtil.class) {
                if (instance == null) {
                    instance = new MusicDataUtil();
                }
            }
        }
        return instance;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
