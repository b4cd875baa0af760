package com.soldarex.changliao.utils;

import android.os.Build;

/**
 * Checks of the platform the app runs on.
 */
public final class Compatibility {

	private Compatibility() {
	}

	/**
	 * True when the device's API level is at least apiLevel.
	 */
	public static boolean isCompatible(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	public static boolean isXiaoMi() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(Build.BRAND);
	}
}
