/*
 * Wraps android.util.Log under the fixed tag "smms" and prefixes instance messages with "[module]
 * ". The instance debug, warn and verbose methods log only when both the instance's verbose flag
 * and the static enabled flag are set. error always logs. The static info methods depend on
 * enabled alone. debugServer uses the tag "smmsServer". enabled is private and has no setter, so
 * it stays true.
 */
package com.renbevik.ssms.utils;

import android.util.Log;

public class Logger {

    private static boolean enabled = true;

    private String moduleName = "";

    private boolean verbose = false;

    private static String TAG = "smms";

    public Logger(String moduleName, boolean verbose) {
        this.moduleName = moduleName;
        this.verbose = verbose;
    }

    public void debug(String message) {
        if (verbose && enabled) {
            // Example: module "MediaUtils" with "pos:3" logs "[MediaUtils] pos:3".
            Log.d(TAG, "[" + moduleName + "] " + message);
        }
    }

    public void debug(String message, Throwable throwable) {
        if (verbose && enabled) {
            Log.d(TAG, "[" + moduleName + "] " + message, throwable);
        }
    }


    public void warn(String message, Throwable throwable) {
        if (verbose && enabled) {
            Log.w(TAG, "[" + moduleName + "] " + message, throwable);
        }
    }

    public void warn(String message) {
        if (verbose && enabled) {
            Log.w(TAG, "[" + moduleName + "] " + message);
        }
    }

    public void warn(Throwable throwable) {
        if (verbose && enabled) {
            // This overload logs the throwable without the module prefix.
            Log.w(TAG, throwable);
        }
    }

    public void error(String message) {
        // Unlike debug, error ignores both flags.
        Log.e(TAG, "[" + moduleName + "] " + message);
    }

    /**
     * Short form of error(String).
     */
    public void e(String message) {
        error(message);
    }

    /**
     * Short form of debug(String).
     */
    public void log(String message) {
        debug(message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(TAG, "[" + moduleName + "] " + message, throwable);
    }

    public static void info(String message) {
        if (enabled) {
            // Static, so the message carries no module prefix.
            Log.i(TAG, message);
        }
    }

    public static void info(String message, Throwable throwable) {
        if (enabled) {
            Log.i(TAG, message, throwable);
        }
    }

    public static void debugServer(String message) {
        if (enabled) {
            Log.d("smmsServer", message);
        }
    }

    public void verbose(String message) {
        if (verbose && enabled) {
            Log.v(TAG, "[" + moduleName + "] " + message);
        }
    }
}
