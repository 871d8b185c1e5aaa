/*
 * Sorts a list of MusicFile in place by modified time, name or size, using
 * MusicComparator.SortType to pick the key. Each key has an inner comparator that returns -1, 0 or
 * 1 and reverses the order when ascending is false. sort builds a new comparator per call, and
 * Collections.sort keeps equal items in their input order.
 */
package com.mellario.audioextrator.videoSelect;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicFileComparator {

    public MusicFileComparator(){

    }

    /**
     * A null currentType leaves the list as it was.
     */
    public void sort(List<MusicFile> musics, MusicComparator.SortType currentType, boolean ascending){
        if (currentType == MusicComparator.SortType.DATE){
            Collections.sort(musics,new DateComparator(ascending));
        }else if (currentType == MusicComparator.SortType.NAME){
            Collections.sort(musics,new NameComparator(ascending));
        }else if (currentType == MusicComparator.SortType.SIZE){
            Collections.sort(musics,new SizeComparator(ascending));
        }
    }

    //按日期排序顺序
    public class DateComparator implements Comparator {
        private boolean ascending = true;

        public DateComparator(boolean isAscending){
            ascending = isAscending;
        }

        public int compareByDate(MusicFile musicFile1, MusicFile musicFile2){
            // Result stays 1 when no branch changes it: musicFile1 newer when ascending,
            // musicFile1 older when descending. Example: times 100 and 200 give -1 ascending and 1
            // descending.
            int result = 1;
            if (ascending){
                if (musicFile1.getModifiedTime() <= musicFile2.getModifiedTime()){
                    if (musicFile1.getModifiedTime() < musicFile2.getModifiedTime()){
                        result = -1;
                    }else {
                        result = 0;
                    }
                }
            }else {
                if (musicFile1.getModifiedTime() > musicFile2.getModifiedTime()){
                    result = -1;
                }else {
                    if (musicFile1.getModifiedTime() >= musicFile2.getModifiedTime()){
                        result = 0;
                    }
                }
            }
            return result;
        }

        @Override
        public int compare(Object o, Object t1) {
            return compareByDate((MusicFile)o,(MusicFile)t1);
        }
    }

    //按名字排序
    public class NameComparator implements Comparator{
        private boolean ascending = true;

        public NameComparator(boolean isAscending){
            ascending = isAscending;
        }

        /**
         * Names are lowercased before comparing, so letter case does not change the order. Ascending
         * puts "a" before "b", as the date and size comparators put the smaller value first.
         */
        public int compareByName(MusicFile musicFile1, MusicFile musicFile2){
            // Each branch lowercases and compares the names again. getName must not return null
            // for either file.
            int result = 1;
            if (ascending){
                if (musicFile1.getName().toLowerCase().compareTo(musicFile2.getName().toLowerCase())  <= 0){
                    if (musicFile1.getName().toLowerCase().compareTo(musicFile2.getName().toLowerCase())  < 0){
                        result = -1;
                    }else {
                        result = 0;
                    }
                }
            }else {
                if (musicFile1.getName().toLowerCase().compareTo(musicFile2.getName().toLowerCase())  > 0){
                    result = -1;
                }else {
                    if (musicFile1.getName().toLowerCase().compareTo(musicFile2.getName().toLowerCase()) >= 0){
                        result = 0;
                    }
                }
            }
            return result;
        }
        @Override
        public int compare(Object o, Object t1) {
            return compareByName((MusicFile)o,(MusicFile)t1);
        }
    }

    //按大小排序
    public class SizeComparator implements Comparator{
        private boolean ascending = true;

        public SizeComparator(boolean isAscending){
            ascending = isAscending;
        }

        /**
         * Example: sizes 10 and 10 give 0 in both directions. 30 against 10 gives 1 ascending and
         * -1 descending.
         */
        public int compareBySize(MusicFile musicFile1, MusicFile musicFile2){
            int result = 1;
            if (ascending){
                if (musicFile1.getSize() <= musicFile2.getSize()){
                    if (musicFile1.getSize() < musicFile2.getSize()){
                        result = -1;
                    }else {
                        result = 0;
                    }
                }
            }else {
                if (musicFile1.getSize() > musicFile2.getSize()){
                    result = -1;
                }else {
                    if (musicFile1.getSize() >= musicFile2.getSize()){
                        result = 0;
                    }
                }
            }
            return result;
        }
        @Override
        public int compare(Object o, Object t1) {
            return compareBySize((MusicFile)o,(MusicFile)t1);
        }
    }



}
