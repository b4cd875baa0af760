/*
 * Wraps Android logging under one shared tag and prefixes each message with the instance tag in
 * brackets, such as [net] started; debug and warn print only when verbose is set, while error
 * always prints.
 */
package com.soldarex.timer;

import android.util.Log;

public class Logger {

	private static String logTag = "uim";
	private static boolean logEnabled = true;
	
	private String prefix = "";
	private boolean verbose = false;
	
	public Logger (String tag, boolean verbose) {
		prefix = tag;
		this.verbose = verbose;
	}

	public void debug(String message) {
        if(verbose && logEnabled)
        	Log.d(logTag, "[" + prefix + "] " + message);
	}

	public void warn(String message) {
        if(verbose && logEnabled)
        	Log.w(logTag, "[" + prefix + "] " + message);
	}

	public void error(String message) {
		Log.e(logTag, "[" + prefix + "] " + message);
	}

}
