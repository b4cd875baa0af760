/*
 * Sends debug messages to Logcat only while the static enabled flag is true, and that flag starts
 * false.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.util;

import android.os.Environment;
import android.util.Log;

import java.util.HashMap;

public final class DebugLog {
	
	private static boolean enabled = false;

	private static final String storagePath = Environment.getExternalStorageDirectory() + "/ExampleApp";
	
	private static HashMap cache = new HashMap();

	public static void log(String tag, String msg) {
	    if (enabled) {
	        Log.d(tag, msg);
	    }
	}
}
