/*
 * Compares file entries by name. Each name is first converted through PinyinUtils.getPinyin, and
 * the two results are then ordered with an English-locale Collator.
 */
package com.renbevik.ssms.ui.safebox;

import com.renbevik.ssms.model.FileEntry;
import com.renbevik.ssms.utils.PinyinUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class NameComparator implements Comparator {
	final FileBrowserFragment fragment;

	public int compareNames(FileEntry fileentry, FileEntry fileentry1) {
		String s;
		// A null name is replaced by an empty string before conversion, so getPinyin is never
		// called with null.
		if (fileentry.getName() != null) {
			s = fileentry.getName();
		} else {
			s = "";
		}
		String s1;
		if (fileentry1.getName() != null) {
			s1 = fileentry1.getName();
		} else {
			s1 = "";
		}
		String s2 = PinyinUtils.getPinyin(s);
		String s3 = PinyinUtils.getPinyin(s1);
		return Collator.getInstance(Locale.ENGLISH).compare(s2, s3);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareNames((FileEntry) lhs, (FileEntry) rhs);
	}

	NameComparator(FileBrowserFragment fileBrowserFragment) {
		super();
		fragment = fileBrowserFragment;
	}
}
