/*
 * Holds one shared MusicDataUtil, created on first use. It carries the MediaStore audio columns to
 * query and lists for loaded and selected Music. Its constructor reads the artist_name string
 * through MyApplication's context, so that context must be ready before the first getInstance
 * call.
 */
package com.mellario.audioextrator.videoSelect;

import android.provider.MediaStore;

import com.mellario.audioextrator.MyApplication;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.clippedAudio.Music;

import java.util.ArrayList;

public class MusicDataUtil {
    private static MusicDataUtil instance = null;
    private boolean dataLoaded = false;
    private boolean singleSelect = false;
    public static String defaultText = "";
    private ArrayList<Music> musics = new ArrayList<>();
    private ArrayList<Music> selectedMusics = new ArrayList<>();
    private String[] projection = {
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.SIZE
    };
    private String artistName = "";

    /**
     * Double-checked creation. The outer test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each creating one.
     */
    public static MusicDataUtil getInstance(){
        if (MusicDataUtil.instance == null){
            synchronized (MusicDataUtil.class){
                if (MusicDataUtil.instance == null){
                    MusicDataUtil.instance = new MusicDataUtil();
                }
            }
        }
        return instance;
    }

    private MusicDataUtil() {
        // Appending to the empty string turns the CharSequence from getText into a String.
        artistName += MyApplication.getRequiredContext().getResources().getText(R.string.artist_name);
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }
}
