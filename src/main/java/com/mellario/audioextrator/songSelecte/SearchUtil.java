/*
 * Filters music by a case-insensitive substring match on the title, running on a new background
 * thread, and returns the matches through OnResult. Nothing happens for a null or empty list or an
 * empty keyword. The listener is called only when at least one title matches, and it runs on the
 * worker thread, not the caller's.
 */
package com.mellario.audioextrator.songSelecte;

import android.text.TextUtils;

import com.mellario.audioextrator.clippedAudio.Music;

import java.util.ArrayList;
import java.util.List;

public class SearchUtil {
    private static final String TAG = SearchUtil.class.getName();

    public interface OnResult {
        void onResult(List<Music> result);
    }

    /**
     * @param keyword:待查询关键字
     */
    public static void search(List<Music> musics, final String keyword, final OnResult listener) {

        if (musics == null || musics.size() == 0) return;

        if (TextUtils.isEmpty(keyword)) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Music> list = new ArrayList<>();
                String keyLowCase = keyword.toLowerCase();

                List<Music> tempCache = new ArrayList<>();
                // Copies the list first so the match loop iterates a snapshot. The copy itself
                // still reads the caller's list from the worker thread.
                for (int i = 0; i < musics.size(); i++) {
                    tempCache.add(musics.get(i));
                }
                for (Music music : tempCache) {
                    //关键字全转成小写，判断曲名是否包含关键字
                    if (music.getTitle().toLowerCase().contains(keyLowCase)) {
                        list.add(music);
                    }
                }

                //有匹配结果时才回调
                if (list.size() > 0 && listener != null){
                    listener.onResult(list);
                }

            }
        }).start();
    }
}
