/*
 * Sorts a list of MusicFile objects in place by date, name or size, picked by a
 * MusicComparator.SortType value. Each of the three inner comparators stores an ascending flag
 * from its constructor and reduces one property comparison to 1, 0 or -1, swapping the signs when
 * the flag is false. They are inner, non-static classes, so sort builds them through the enclosing
 * instance. Any sort type other than the three handled leaves the list as it was.
 */
package com.mellario.audioextrator.songSelecte;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicFileComparator {


    /**
     * This is a raw Comparator that casts both arguments to MusicFile, so a list holding any other
     * type throws ClassCastException during sorting.
     */
    public class SizeComparator implements Comparator {

        private boolean ascending = true;

        public SizeComparator(boolean ascending) {
            this.ascending = ascending;
        }

        /**
         * Example: sizes 5 and 3 return 1 when ascending and -1 when descending. Equal sizes fail
         * the first test and pass the >= test, so they return 0 in both directions.
         */
        public int compareSize(MusicFile aFile, MusicFile anotherFile) {
            int ret = 0;
            if (ascending) {
                if (aFile.getSize() > anotherFile.getSize()) {
                    ret = 1;
                } else if (aFile.getSize() >= anotherFile.getSize()) {
                    ret = 0;
                } else {
                    ret = -1;
                }
            } else {
                if (aFile.getSize() > anotherFile.getSize()) {
                    ret = -1;
                } else if (aFile.getSize() >= anotherFile.getSize()) {
                    ret = 0;
                } else {
                    ret = 1;
                }
            }

            return ret;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSize((MusicFile) lhs, (MusicFile) rhs);
        }
    }

    /**
     * Follows the same scheme as size but on getDate, so an ascending sort puts smaller date
     * values first.
     */
    public class DateComparator implements Comparator {

        private boolean ascending = true;

        public DateComparator(boolean ascending) {
            this.ascending = ascending;
        }

        // ascending is true, increase
        // otherwise decrease
        public int compareDate(MusicFile aFile, MusicFile anotherFile) {
            int ret = 0;
            if (ascending) {
                if (aFile.getDate() > anotherFile.getDate()) {
                    ret = 1;
                } else if (aFile.getDate() >= anotherFile.getDate()) {
                    ret = 0;
                } else {
                    ret = -1;
                }
            } else {
                if (aFile.getDate() > anotherFile.getDate()) {
                    ret = -1;
                } else if (aFile.getDate() >= anotherFile.getDate()) {
                    ret = 0;
                } else {
                    ret = 1;
                }
            }

            return ret;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareDate((MusicFile) lhs, (MusicFile) rhs);
        }
    }


    public class NameComparator implements Comparator {

        private boolean ascending = true;

        public NameComparator(boolean ascending) {
            this.ascending = ascending;
        }

        // names sort in the same direction as size and date
        public int compareName(MusicFile aFile, MusicFile anotherFile) {
            int ret = 0;
            if (ascending) {
                // Both names are lowercased before compareTo, so "abc" and "ABC" compare as equal,
                // and a null name throws NullPointerException.
                if (aFile.getName().toLowerCase().compareTo(anotherFile.getName().toLowerCase()) > 0) {
                    ret = 1;
                } else if (aFile.getName().toLowerCase().compareTo(anotherFile.getName().toLowerCase()) >= 0) {
                    ret = 0;
                } else {
                    ret = -1;
                }
            } else {
                if (aFile.getName().toLowerCase().compareTo(anotherFile.getName().toLowerCase()) > 0) {
                    ret = -1;
                } else if (aFile.getName().toLowerCase().compareTo(anotherFile.getName().toLowerCase()) >= 0) {
                    ret = 0;
                } else {
                    ret = 1;
                }
            }

            return ret;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareName((MusicFile) lhs, (MusicFile) rhs);
        }
    }


    /**
     * isUp becomes the comparator's ascending flag. Collections.sort is stable, so items that
     * compare equal keep their current relative order.
     */
    public void sort(List<MusicFile> list, MusicComparator.SortType type, boolean isUp) {
        if(type == MusicComparator.SortType.DATE) {
            Collections.sort(list,new DateComparator(isUp));
        }else if(type == MusicComparator.SortType.NAME) {
            Collections.sort(list,new NameComparator(isUp));
        }else if(type == MusicComparator.SortType.SIZE) {
            Collections.sort(list,new SizeComparator(isUp));
        }
    }

}
