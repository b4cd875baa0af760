/*
 * Orders groups by the pinyin of their names using an English collator. A null name counts as an
 * empty string.
 */
package com.renbevik.ssms.group;

import com.renbevik.ssms.utils.PinyinUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class GroupNameComparator implements Comparator {

	public int compareGroups(GroupInfo to, GroupInfo from) {
		String name1 = to.getGroupName() != null ? to.getGroupName() : "";
		String name2 = from.getGroupName() != null ? from.getGroupName() : "";
		String pinyin1 = PinyinUtils.getPinyin(name1);
		String pinyin2 = PinyinUtils.getPinyin(name2);

		return Collator.getInstance(Locale.ENGLISH).compare(pinyin1, pinyin2);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments must be GroupInfo, or the casts throw ClassCastException.
		return compareGroups((GroupInfo) lhs, (GroupInfo) rhs);
	}

}
