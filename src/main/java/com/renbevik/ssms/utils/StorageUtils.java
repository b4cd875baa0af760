package com.renbevik.ssms.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Checks on external storage and on files kept there.
 */
public class StorageUtils {

    /** Less free space than this (bytes) counts as full: a voice recording needs room. */
    private static final long MIN_FREE_SPACE = 1024 * 1024;

    /**
     * True when external storage is mounted read-write.
     */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardMounted() {
        return isStorageAvailable();
    }

    /**
     * True when external storage has at least MIN_FREE_SPACE bytes free.
     */
    public static boolean hasFreeSpace() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() >= MIN_FREE_SPACE;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * True when the path names an existing file.
     */
    public static boolean isFileAvailable(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExisting(String path) {
        return isFileAvailable(path);
    }

    /**
     * A voice message can't go to an empty address, nor be kept without storage.
     */
    public static boolean isVoiceDisabled(String number) {
        return StringUtils.isEmpty(number) || !isStorageAvailable();
    }
}
