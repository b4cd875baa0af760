/*
 * Orders file entries so that directories (type 1) come before everything else, and treats two
 * entries of the same kind as equal; the fragment relies on that tie to keep an earlier name
 * order. Example: a directory against a file gives -1, a file against a directory gives 1.
 */
package com.renbevik.ssms.ui.safebox;

import com.renbevik.ssms.model.FileEntry;

import java.util.Comparator;

class DirectoryFirstComparator implements Comparator {
	final FileBrowserFragment fragment;

	public int compareDirectoryFirst(FileEntry fileentry,
			FileEntry fileentry1) {
		Boolean boolean1 = Boolean.valueOf(fileentry.getType() == 1);
		Boolean boolean2 = Boolean.valueOf(fileentry1.getType() == 1);
		if (!boolean2.equals(boolean1))
			return boolean1.booleanValue() ? -1 : 1;
		else
			return 0;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareDirectoryFirst((FileEntry) lhs,
				(FileEntry) rhs);
	}

	DirectoryFirstComparator(
			FileBrowserFragment fileBrowserFragment) {
		super();
		fragment = fileBrowserFragment;
	}
}
