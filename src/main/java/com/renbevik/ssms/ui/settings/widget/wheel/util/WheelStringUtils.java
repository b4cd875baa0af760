/*
 * Treats null, blank text and the trimmed word "null" as empty, so " null " counts as empty.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.util;

public class WheelStringUtils {
	public static boolean isEmpty(String str) {
		if (str == null) {
			return true;
		}
		String s = str.trim();
		return s.length() == 0 || s.equals("null");
	}
}
