/*
 * Sorts a list of Music in place by one of three keys, using Collections.sort with a comparator
 * chosen from SortType. Each comparator takes the ascending flag and returns the opposite sign
 * when it is false. DATE compares getDateAdded, NAME compares lowercased titles, and SIZE compares
 * getModifiedTime. A null sortType matches no branch and leaves the list unchanged.
 */
package com.mellario.audioextrator.songSelecte;

import com.mellario.audioextrator.clippedAudio.Music;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicComparator {
	
	public enum SortType {
		DATE, NAME, SIZE
	}
	
	/**
	 * Sorts listMusic in place and returns nothing; Collections.sort is stable, so equal items
	 * keep their order.
	 */
	public void sort(List<Music> listMusic, SortType sortType, boolean isAscending) {
		if (sortType == SortType.DATE) {
			// sort the list by date.
			Collections.sort(listMusic, new DateComparator(isAscending));
		} else if (sortType == SortType.NAME) {
			// sort the list by name.
			Collections.sort(listMusic, new NameComparator(isAscending));
		} else if (sortType == SortType.SIZE) {
			// sort the list by size.
			Collections.sort(listMusic, new SizeComparator(isAscending));
		}
	}
	
	public static class DateComparator implements Comparator {

		private boolean isAscending = true;
		
		public DateComparator(boolean isAscending) {
			this.isAscending = isAscending;
		}
		
		/**
		 * The >= branch is reached only when the values are equal and gives 0; with dates 5 and 3,
		 * ascending gives 1 (A after B) and descending gives -1.
		 */
		public int compareByDate(Music musicA, Music musicB) {
			int result = 1;
			if (isAscending) {
				if (musicA.getDateAdded() > musicB.getDateAdded()) {
					result = 1;
				} else if (musicA.getDateAdded() >= musicB.getDateAdded()) {
					result = 0;
				} else {
					result = -1;
				}
			} else {
				if (musicA.getDateAdded() > musicB.getDateAdded()) {
					result = -1;
				} else if (musicA.getDateAdded() >= musicB.getDateAdded()) {
					result = 0;
				} else {
					result = 1;
				}
			}
			return result;
		}

		@Override
        public int compare(Object lhs, Object rhs) {
	        return compareByDate((Music) lhs, (Music) rhs);
        }
		
	}
	
	public static class NameComparator implements Comparator {
		
		private boolean isAscending = true;
		
		public NameComparator(boolean isAscending) {
			this.isAscending = isAscending;
		}
		
		/**
		 * Lowercasing makes the order ignore case, so "abc" and "ABC" compare equal; a null title
		 * would throw.
		 */
		public int compareByName(Music musicA, Music musicB) {
			int result = 0;
			String nameA = musicA.getTitle().toLowerCase();
			String nameB = musicB.getTitle().toLowerCase();
			if (isAscending) {
				if (nameA.compareTo(nameB) > 0) {
					result = 1;
				} else if (nameA.compareTo(nameB) >= 0) {
					result = 0;
				} else {
					result = -1;
				}
			} else {
				if (nameA.compareTo(nameB) > 0) {
					result = -1;
				} else if (nameA.compareTo(nameB) >= 0) {
					result = 0;
				} else {
					result = 1;
				}
			}
			return result;
		}

		@Override
        public int compare(Object lhs, Object rhs) {
	        return compareByName((Music) lhs, (Music) rhs);
        }
		
	}
	
	public static class SizeComparator implements Comparator {

		private boolean isAscending = true;

		public SizeComparator(boolean isAscending) {
			this.isAscending = isAscending;
		}

		/**
		 * Compares getModifiedTime values, not a size; equal times give 0, and descending order
		 * swaps the signs as in the other comparators.
		 */
		public int compareBySize(Music musicA, Music musicB) {
			int result = 0;
			if (isAscending) {
				if (musicA.getModifiedTime() > musicB.getModifiedTime()) {
					result = 1;
				} else if (musicA.getModifiedTime() >= musicB.getModifiedTime()) {
					result = 0;
				} else {
					result = -1;
				}
			} else {
				if (musicA.getModifiedTime() > musicB.getModifiedTime()) {
					result = -1;
				} else if (musicA.getModifiedTime() >= musicB.getModifiedTime()) {
					result = 0;
				} else {
					result = 1;
				}
			}
			return result;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareBySize((Music) lhs, (Music) rhs);
		}
		
	}

}
