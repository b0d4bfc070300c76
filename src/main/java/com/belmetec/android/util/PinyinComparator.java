/*
 * Orders cities for the indexed list by their sort letter and then by pinyin. Entries under "#" go
 * after all lettered ones.
 */
package com.belmetec.android.util;

import com.belmetec.android.db.City;

import java.util.Comparator;

/**
 * 城市按拼音排序：先按首字母分组，"#"（非字母开头）排在最后，组内按拼音。
 */
public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City c1, City c2) {
		boolean other1 = "#".equals(c1.getSortLetters());
		boolean other2 = "#".equals(c2.getSortLetters());
		// Example: "#" against "A" makes other1 true and returns 1, so "#" sorts later.
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		// Both sort letters must be non-null, or compareTo throws NullPointerException. The same
		// holds for pinyin when the letters match.
		int byLetter = c1.getSortLetters().compareTo(c2.getSortLetters());
		if (byLetter != 0) {
			return byLetter;
		}
		return c1.getPinyin().compareTo(c2.getPinyin());
	}
}
