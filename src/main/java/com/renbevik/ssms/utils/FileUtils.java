package com.renbevik.ssms.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.soldarex.http.MimeUtils;
import com.renbevik.ssms.storage.SDCardManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers on String paths: existence, deletion, file kinds by extension, unique and
 * timestamped names, sizes for display, and the URLs of downloads. Several callers use different
 * names for the same check; those names share one body.
 */
public class FileUtils {

    /**
     * Largest file the pickers accept (10 MB).
     */
    private static final long MAX_FILE_SIZE = 10 * 1024 * 1024;

    public static boolean fileExists(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(String path) {
        return fileExists(path);
    }

    public static boolean isFileExist(String path) {
        return fileExists(path);
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    public static boolean isLocalFileExists(String path) {
        return fileExists(path);
    }

    /**
     * Deletes the file; false when it was not there or could not be deleted.
     */
    public static boolean deleteFile(String path) {
        if (!fileExists(path)) {
            return false;
        }
        return new File(path).delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /**
     * Drops the plain copy of a file that has been saved elsewhere (e.g. encrypted into the
     * favourites).
     */
    public static void processSavedFile(String path) {
        deleteFile(path);
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        clearDirectory(path);
        return dir.delete();
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     */
    public static void clearDirectory(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirectory(file.getAbsolutePath());
            } else {
                file.delete();
            }
        }
    }

    public static String getMimeType(String path) {
        return MimeUtils.getMimeType(path);
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1).toLowerCase(Locale.US);
    }

    private static boolean hasExtension(String path, String... extensions) {
        String ext = extension(path);
        for (String e : extensions) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImageFile(String path) {
        return path != null && getMimeType(path).startsWith("image/");
    }

    public static boolean isVideoFile(String path) {
        return path != null && getMimeType(path).startsWith("video/");
    }

    public static boolean isAudioFile(String path) {
        return path != null && getMimeType(path).startsWith("audio/");
    }

    /**
     * A picture kept encrypted on the card (as the chat's copies are): MessageManager.uploadFile
     * sends a decrypted copy of it.
     */
    public static boolean isAnimatedImage(String path) {
        return isImageFile(path) && isEncryptedFile(path);
    }

    public static boolean isWordFile(String path) {
        return hasExtension(path, "doc", "docx");
    }

    public static boolean isExcelFile(String path) {
        return hasExtension(path, "xls", "xlsx");
    }

    public static boolean isPptFile(String path) {
        return hasExtension(path, "ppt", "pptx", "pps");
    }

    public static boolean isPdfFile(String path) {
        return hasExtension(path, "pdf");
    }

    public static boolean isTextFile(String path) {
        return hasExtension(path, "txt");
    }

    public static boolean isHtmlFile(String path) {
        return hasExtension(path, "htm", "html");
    }

    public static boolean isChmFile(String path) {
        return hasExtension(path, "chm");
    }

    /**
     * Files the app encrypted carry SDCardManager.encryptedPrefix in their name.
     */
    public static boolean isEncryptedFile(String path) {
        return path != null && new File(path).getName().startsWith(SDCardManager.encryptedPrefix);
    }

    /**
     * Files in the app's temp directory.
     */
    public static boolean isTempFile(String path) {
        return path != null && path.startsWith(SDCardManager.tempDir);
    }

    public static boolean isSizeAllowed(String path) {
        return path != null && new File(path).length() <= MAX_FILE_SIZE;
    }

    /**
     * ".ext" for the extension ext.
     */
    public static String makeSuffix(String extension) {
        return "." + extension;
    }

    /**
     * A new file name from the current time, with the given extension.
     */
    public static String createFileName(String extension) {
        return System.currentTimeMillis() + makeSuffix(extension);
    }

    public static String createFileName() {
        return createFileName("jpg");
    }

    public static String newFileName(String extension) {
        return createFileName(extension);
    }

    public static String createTempName(String extension) {
        return createFileName(extension);
    }

    /**
     * Camera photo name, e.g. "IMG_20150101_120000.jpg".
     */
    public static String createPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * The path itself when no file is there, otherwise the first free "name(n).ext" beside it.
     */
    public static String getUniquePath(String path) {
        if (!fileExists(path)) {
            return path;
        }
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int n = 1;; n++) {
            File candidate = new File(file.getParentFile(), base + "(" + n + ")" + ext);
            if (!candidate.exists()) {
                return candidate.getPath();
            }
        }
    }

    public static String getAvailablePath(String path) {
        return getUniquePath(path);
    }

    public static String makeUnique(String path) {
        return getUniquePath(path);
    }

    /**
     * Size for display: "512 B", "1.5 KB", "2.3 MB", "1.1 GB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = { "KB", "MB", "GB", "TB" };
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /**
     * Percent-encodes spaces and non-ASCII characters (as UTF-8) and leaves the rest of the URL as
     * it is, so an address with a file name in it can be requested.
     */
    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x20 && c < 0x7f) {
                sb.append(c);
            } else {
                int cp = url.codePointAt(i);
                i += Character.charCount(cp) - 1;
                try {
                    for (byte b : new String(Character.toChars(cp)).getBytes("UTF-8")) {
                        sb.append('%').append(String.format("%02X", b & 0xff));
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return sb.toString();
    }

    /**
     * The download address a message or note carries, ready to request.
     */
    public static String resolveUrl(String url) {
        return encodeUrl(url);
    }

    /**
     * A shared file's id is its download address (the upload's Location).
     */
    public static String getFileUrl(String fileId) {
        return encodeUrl(fileId);
    }

    public static String getImageUrl(String fileId) {
        return encodeUrl(fileId);
    }

    /**
     * For the image loader: a local path becomes its file:// form, left unencoded as the loader
     * reads it, and an address is encoded.
     */
    public static String toImageUri(String url) {
        if (url != null && url.startsWith("/")) {
            return ImageDownloader.Scheme.FILE.wrap(url);
        }
        return encodeUrl(url);
    }

    /**
     * The file path behind a file:// or content:// URI, or null when there is none.
     */
    public static String getPathFromUri(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public static String getImagePath(Activity activity, Uri uri) {
        return getPathFromUri(activity, uri);
    }
}
