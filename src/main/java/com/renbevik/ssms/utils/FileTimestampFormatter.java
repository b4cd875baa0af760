/*
 * Formats epoch milliseconds as a 14-digit local-time yyyyMMddHHmmss string, which takePhoto uses
 * for image file names.
 */
package com.renbevik.ssms.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileTimestampFormatter {
    public static String formatTime(long timeMillis) {
        // A new formatter is built on each call.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(timeMillis);
        return simpledateformat.format(date);
    }
}
