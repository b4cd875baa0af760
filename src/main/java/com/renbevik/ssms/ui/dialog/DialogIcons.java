/*
 * Static factories that each return a new two-element array of drawable ids. The first four give
 * the same delete and download pair; getMigrateIcons gives migrate then delete.
 */
package com.renbevik.ssms.ui.dialog;

import com.renbevik.ssms.R;

public class DialogIcons {
	/**
	 * A fresh array is built on each call, so a caller may change its copy without affecting other
	 * callers.
	 */
	public static int[] getDefaultIcons() {
		return new int[] { R.drawable.dialog_icon_delete, R.drawable.dialog_icon_download };
	}
	
	public static int[] getAlternateIcons() {
		return new int[] { R.drawable.dialog_icon_delete, R.drawable.dialog_icon_download };
	}

	public static int[] getSecondaryIcons() {
		return new int[] { R.drawable.dialog_icon_delete, R.drawable.dialog_icon_download };
	}
	
	public static int[] getTertiaryIcons() {
		return new int[] { R.drawable.dialog_icon_delete, R.drawable.dialog_icon_download };
	}
	
	public static int[] getMigrateIcons() {
		int[] icons = new int[] { R.drawable.dialog_icon_migrate, R.drawable.dialog_icon_delete};
		return icons;
	}

}
