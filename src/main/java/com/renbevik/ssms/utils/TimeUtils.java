/*
 * Converts between epoch times and two string forms: local "yyyy-MM-dd HH:mm:ss" and server UTC
 * "...T...Z". It also keeps a local-minus-server clock offset in shared preferences. syncTime
 * computes that offset in seconds from an auth result packet. getTimeDifference reads it back in
 * milliseconds, and getCurrentTime subtracts it so that formatted times follow the server clock.
 */
package com.renbevik.ssms.utils;

import android.content.Context;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.h.packet.AuthResultPacket;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    private static Logger LOG = new Logger("TimeUtils", true);

    public static long getTimeDifference() {
        // The stored offset is in seconds, and the long multiply gives milliseconds: 30 becomes
        // 30000.
        return loadTimeDifference() * 1000l;
    }

    public static String formatTime(long time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // Zero means "now": the Date keeps the moment it was created.
        if (time != 0) {
            date.setTime(time);
        }
        return df.format(date);
    }

    /**
     * Formats a time as the server's UTC "...T...Z" string, the form formatServerTime reads.
     */
    public static String formatServerTimestamp(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(time));
    }

    public static String formatServerTime(String time) {
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        SimpleDateFormat inputFormat = new SimpleDateFormat(
                "yyyy'-'MM'-'dd'T'kk':'mm':'ss'Z'");
        // Parsed as UTC and reformatted in the device zone, so T12:00:00Z shows as 20:00:00 in a
        // UTC+8 zone.
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date inputDate = null;
        try {
            inputDate = inputFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input yields "", which parseTime then turns into 0.
            return "";
        }
        SimpleDateFormat outPutFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        outPutFormat.setTimeZone(TimeZone.getDefault());
        String outPutDate = outPutFormat.format(inputDate.getTime());
        return outPutDate;
    }

    // Stores the offset in seconds between the local clock and the server clock.
    public static void syncTime(AuthResultPacket packet) {
        String token = packet.getToken();
        long localTL = packet.getTimestamp();
        // formatServerTime turns the token into local-zone text, and parseTime turns that text
        // into epoch seconds, giving 0 on any failure.
        long serverTL = parseTime(formatServerTime(token));
        LOG.debug("localTL:" + localTL);
        LOG.debug("serverTL:" + serverTL);
        // A zero server time means the token could not be read, so the previously stored offset is
        // kept.
        if (serverTL == 0) {
            return;
        }
        // localTL is in milliseconds, hence /1000. Local 1000500 ms against server 990 s stores
        // 10.
        saveTimeDifference(localTL / 1000 - serverTL);
    }

    public static long parseTime(String time) {
        long result = 0;
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsed in the device zone and returned in seconds, not milliseconds. Any exception,
            // including one from null or malformed text, leaves 0.
            result = df.parse(time).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis() - getTimeDifference());
    }

    private static boolean saveTimeDifference(long time) {
        return SSMSApplication
                .getInstance()
                .getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE)
                .edit().putLong("time_difference", time).commit();
    }

    private static long loadTimeDifference() {
        return SSMSApplication
                .getInstance()
                .getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE)
                .getLong("time_difference", 0);
    }

    public static String formatShortTime(String time) {
        // Characters 5 to 15 of "yyyy-MM-dd HH:mm:ss" are "MM-dd HH:mm". Input shorter than 16
        // characters throws.
        return time.substring(5, 16);
    }
}
