/*
 * Finds Music whose titles contain a keyword, ignoring case, on a new background thread. It passes
 * the matches to an OnResult callback, which runs on that same thread.
 */
package com.mellario.audioextrator.videoSelect;

import android.text.TextUtils;

import com.mellario.audioextrator.clippedAudio.Music;

import java.util.ArrayList;
import java.util.List;

public class SearchUtil {
    private static final String TAG = SearchUtil.class.getName();

    public static void search(final List<Music> musicList,final String keyword,final OnResult onResult){
        // A null or empty list, or an empty keyword, returns at once, and the callback is never
        // called.
        if (musicList == null || musicList.size() == 0 || TextUtils.isEmpty(keyword)){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Music> resultList = new ArrayList<>();
                String strWord = keyword.toLowerCase();
                // The matching loop walks this snapshot of musicList, not musicList itself.
                List<Music> copyList = new ArrayList<>();
                for (int i=0;i<musicList.size();i++){
                    copyList.add(musicList.get(i));
                }
                for (Music music: copyList){
                    String title = music.getTitle().toLowerCase();
                    if (title.contains(strWord)){
                        resultList.add(music);
                    }
                }
                // With no matches the callback is not called at all, the same as for empty input.
                if (resultList.size() > 0 && onResult != null){
                    onResult.onResult(resultList);
                }
            }
        }).start();

    }

    /**
     * onResult runs on the search thread, so a listener that touches views must post its work back
     * to the main thread itself.
     */
    public interface OnResult {
        void onResult(List<Music> resultList);
    }
}
