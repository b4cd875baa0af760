/*
 * Wraps the platform logger with a single verbosity gate: each d, e, i, v and w call checks
 * logLevel against its own threshold and, if it passes, forwards to android.util.Log and then
 * hands the message to print. print appends a timestamped line to a file on external storage, but
 * only while debug is true. setLogLevel stores the new level and then calls redirectLog, which
 * dumps logcat into a file only while redirect_logcat is true. Both flags start false.
 */
package com.soldarex.changliao.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Log {
	
	/**
	 * Select and change logLevel to control the verbosity of the logging
	 * (5 verbose, 4 debug, 3 info, 2 warn, 1 error)
	 */
	private static int logLevel = 5;
	
	/**
	 * Quick and easy way to turn on and off logging
	 */
	private static final boolean global_enable = true;
	/**
	 * Default tag used by the methods that take no tag.
	 */
	private static final String global_tag = "mihua";
	
	/**
	 * When true, print also appends each message that passes a level gate to a file on external
	 * storage.
	 */
	private static boolean debug = false;
	
	/**
	 * Read only by redirectLog, which runs on every setLogLevel call.
	 */
	private static boolean redirect_logcat = false;
	
	/**
	 * Log.d on a global tag
	 */
	public static void d(String msg){
		// Debug threshold is 4, so these calls pass at the default level 5 or after
		// setLogLevel(4), and are dropped at 3 or below.
		if(global_enable && logLevel>= 4){
			android.util.Log.d(global_tag, msg);
			print(msg);
		}
	}

	/**
	 * Log.d with the addition of a tag.
	 * @param tag tag to apply to filter logs
	 */
	public static void d(String tag, String msg){
		if(global_enable && logLevel>= 4){
			android.util.Log.d(tag, msg);
			print(msg);
		}
    }
	/**
	 * The throwable goes only to the platform logger; print receives just msg, so any file line
	 * carries no stack trace.
	 */
	public static void d(String tag, String msg, Throwable tr) {
		if(global_enable && logLevel>= 4){
			android.util.Log.d(tag, msg, tr);
			print(msg);
		}
	}
	/**
	 * Error threshold is 1, so errors are dropped only when the level is set to 0 or below.
	 */
	public static void e(String msg){
		if(global_enable && logLevel>= 1){
			android.util.Log.e(global_tag, msg);
			print(msg);
		}
	}
	
	public static void e(String tag, String msg){
		if(global_enable && logLevel>= 1){
			android.util.Log.e(tag, msg);
			print(msg);
		}
    }
	public static void e(String tag, String msg, Throwable tr) {
		if(global_enable && logLevel>= 1){
			android.util.Log.e(tag, msg, tr);
			print(msg);
		}
	}
	public static int getLogLevel() {
		return logLevel;
	}
	
	public static void i(String msg){
		if(global_enable && logLevel>= 3){
			android.util.Log.i(global_tag, msg);
			print(msg);
		}
	}
	public static void i(String tag, String msg){
		if(global_enable && logLevel>= 3){
			android.util.Log.i(tag, msg);
			print(msg);
		}
    }
	static void i(String tag, String msg, Throwable tr) {
		if(global_enable && logLevel>= 3){
			android.util.Log.i(tag, msg, tr);
			print(msg);
		}
	}

	
	private static void print(String msg){
		if(debug){
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/mihua.log";
			File file = new File(path);
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Checked again because creation may have failed; in that case the write is skipped
			// instead of letting FileOutputStream throw.
			if(file.exists()){
				try {
					// Passing true opens the file in append mode, so each call adds a line after
					// the earlier ones.
					FileOutputStream fos = new FileOutputStream(file,true);
					// Line format is the date, two spaces, the message and a newline, for example
					// "<date>  hello\n".
					String source = DateFormatUtils.getDate(System.currentTimeMillis())+"  "+msg+"\n";
					byte[] byts = source.getBytes();
					fos.write(byts);
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static void redirectLog(){
		if(redirect_logcat){
			try {
				File file = new File(android.os.Environment.getExternalStorageDirectory()+"/changliao.log");
				file.createNewFile();
				// With -d, logcat dumps the current buffer and exits; -f writes that dump to the
				// file.
				String strCmd = "logcat -d -f "+file.getAbsolutePath();
				Runtime.getRuntime().exec(strCmd);
			} catch (IOException e) {
				 e.printStackTrace();
			}
		}
	}



	/**
	 * Change the logging level to control verbosity
	 */
	public static void setLogLevel(int logLevel) {
		// The level is not range-checked: 0 silences every method, and any value above 5 behaves
		// like 5.
		Log.logLevel = logLevel;
		redirectLog();
	}
	
	/**
	 * Verbose threshold is 5, the highest, so these calls pass only at the default level or above.
	 */
	public static void v(String msg){
		if(global_enable && logLevel>= 5){
			android.util.Log.v(global_tag, msg);
			print(msg);
		}
	}
	
	public static void v(String tag, String msg){
		if(global_enable && logLevel>= 5){
			android.util.Log.v(tag, msg);
			print(msg);
		}
    }
	
	public static void v(String tag, String msg, Throwable tr) {
		if(global_enable && logLevel>= 5){
			android.util.Log.v(tag, msg, tr);
			print(msg);
		}
	}
	
	public static void w(String msg){
		if(global_enable && logLevel>= 2){
			android.util.Log.w(global_tag, msg);
			print(msg);
		}
	}
	
	public static void w(String tag, String msg){
		if(global_enable && logLevel>= 2){
			android.util.Log.w(tag, msg);
			print(msg);
		}
    }
	
	public static void w(String tag, String msg, Throwable tr) {
		if(global_enable && logLevel>= 2){
			android.util.Log.w(tag, msg, tr);
			print(msg);
		}
	}
	
}
