/*
 * Sorts a list of Music in place by date added, by title, or by the SIZE key, building a new
 * comparator for the chosen SortType and direction. Each comparator returns -1, 0 or 1, and
 * reverses the order when ascending is false. Equal keys compare as 0 in both directions, and
 * Collections.sort is stable, so tied items keep their input order.
 */
package com.mellario.audioextrator.videoSelect;

import com.mellario.audioextrator.clippedAudio.Music;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicComparator {

    public enum SortType{
        DATE,NAME,SIZE
    }

    public MusicComparator(){

    }
    
    /**
     * A null currentType matches no branch and leaves the list unchanged.
     */
    public void sort(List<Music> musics,SortType currentType,boolean ascending){
        if (currentType == SortType.DATE){
            Collections.sort(musics,new MusicComparator.DateComparator(ascending));
        }else if (currentType == SortType.NAME){
            Collections.sort(musics,new MusicComparator.NameComparator(ascending));
        }else if (currentType == SortType.SIZE){
            Collections.sort(musics,new MusicComparator.SizeComparator(ascending));
        }
    }

    //按日期排序顺序
    public static class DateComparator implements Comparator{
        private boolean ascending = true;

        public DateComparator(boolean isAscending){
            ascending = isAscending;
        }

        /**
         * Example: with dates 5 and 9, ascending gives -1, so 5 comes first. Descending leaves
         * result at its starting 1, so 9 comes first.
         */
        public int compareByDate(Music music1, Music music2){
            // Starting value 1 is the answer when no branch sets another: music1 later when
            // ascending, music1 earlier when descending.
            int result = 1;
            if (ascending){
                if (music1.getDateAdded() <= music2.getDateAdded()){
                    if (music1.getDateAdded() < music2.getDateAdded()){
                        result = -1;
                    }else {
                        result = 0;
                    }
                }
            }else {
                if (music1.getDateAdded() > music2.getDateAdded()){
                    result = -1;
                }else {
                    if (music1.getDateAdded() >= music2.getDateAdded()){
                        result = 0;
                    }
                }
            }
            return result;
        }

        @Override
        public int compare(Object o, Object t1) {
            return compareByDate((Music)o,(Music)t1);
        }
    }

    //按名字排序
    public static class NameComparator implements Comparator{
        private boolean ascending = true;

        public NameComparator(boolean isAscending){
            ascending = isAscending;
        }

        public int compareByName(Music music1, Music music2){
            int result = 1;
            // Lowercasing first makes the order ignore letter case. getTitle must not return null
            // here.
            String name1 = music1.getTitle().toLowerCase();
            String name2 = music2.getTitle().toLowerCase();
            if (ascending){
                if (name1.compareTo(name2) <= 0){
                    if (name1.compareTo(name2) < 0){
                        result = -1;
                    }else {
                        result = 0;
                    }
                }
            }else {
                if (name1.compareTo(name2) > 0){
                    result = -1;
                }else {
                    if (name1.compareTo(name2) >= 0){
                        result = 0;
                    }
                }
            }
            return result;
        }
        @Override
        public int compare(Object o, Object t1) {
            return compareByName((Music)o,(Music)t1);
        }
    }

    //按大小排序
    public static class SizeComparator implements Comparator{
        private boolean ascending = true;

        public SizeComparator(boolean isAscending){
            ascending = isAscending;
        }

        /**
         * Compares getModifiedTime values with the same -1/0/1 scheme as compareByDate.
         */
        public int compareBySize(Music music1, Music music2){
            int result = 1;
            if (ascending){
                if (music1.getModifiedTime() <= music2.getModifiedTime()){
                    if (music1.getModifiedTime() < music2.getModifiedTime()){
                        result = -1;
                    }else {
                        result = 0;
                    }
                }
            }else {
                if (music1.getModifiedTime() > music2.getModifiedTime()){
                    result = -1;
                }else {
                    if (music1.getModifiedTime() >= music2.getModifiedTime()){
                        result = 0;
                    }
                }
            }
            return result;
        }
        @Override
        public int compare(Object o, Object t1) {
            return compareBySize((Music)o,(Music)t1);
        }
    }

}
