/*
 * Manages the app's folders on external storage and the files kept in them: attachments by message
 * type, thumbnails, voice clips, favourites, temp, upload and log files. Every path is built from
 * static fields under the external storage root. Many static methods call ensureDirectories first
 * and report failure through a return value ("", null, "copyfailue" or "SDCardUnavailable") rather
 * than by throwing. Stored media is encrypted with AES under the key from KeyUtils and named with
 * encryptedPrefix, and is decrypted on demand into de_-prefixed copies beside it. Stream writes
 * share one static lock, and the only instance method pair is createFile and getCurrentFile.
 */
package com.renbevik.ssms.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.crypto.AES;
import com.renbevik.ssms.utils.crypto.KeyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("unused")
public class SDCardManager {
    private static final Logger log = new Logger(SDCardManager.class.getSimpleName(), true);
    private Context context;
    /**
     * Computed once when the class loads, and the other path fields are concatenated from it at
     * the same time, so reassigning rootPath later does not move them.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String appDir = rootPath + File.separator + "SMMS";
    /**
     * Parent of every media, favourite, temp, upload and log folder below.
     */
    public static String hiddenAppDir = rootPath + File.separator + ".SMMS";
    public static String videoDir = hiddenAppDir + File.separator + "video";
    public static String fileDir = hiddenAppDir + File.separator + "file";
    public static String imageDir = hiddenAppDir + File.separator + "image";
    public static String downloadDir = hiddenAppDir + File.separator + "download";
    public static String voiceDir = hiddenAppDir + File.separator + "voice";
    public static String thumbnailDir = hiddenAppDir + File.separator + "thumbnail";
    public static String tempDir = hiddenAppDir + File.separator + ".temp";
    public static String favouritesDir = hiddenAppDir + File.separator + "favourites";
    public static String favouriteImagesDir = favouritesDir + File.separator + "images";
    public static String favouriteAudiosDir = favouritesDir + File.separator + "audios";
    public static String favouriteVideosDir = favouritesDir + File.separator + "videos";
    public static String favouriteThumbnailsDir = favouritesDir + File.separator + "thumbnails";
    public static String favouriteFilesDir = favouritesDir + File.separator + "file";
    public static String uploadDir = hiddenAppDir + File.separator + "upload";
    public static String logDir = hiddenAppDir + File.separator + "log";
    private static String configDirName = "config";
    /**
     * Name prefixes for encrypted copies (en_) and decrypted working copies (de_); stripPrefix
     * removes them before a new prefix is added.
     */
    public static String encryptedPrefix = "en_";
    public static String decryptedPrefix = "de_";

    /**
     * Static, so one lock is shared by all instances; it serializes writeStream, appendStream and
     * saveDownloadedAudio, and the nested writeStream call re-enters it because Java monitors are
     * reentrant.
     */
    private static Object lock = new Object();
    /**
     * Last file chosen by createFile, whether or not that call created it.
     */
    private File currentFile = null;
    private FileOutputStream outputStream = null;
    private FileInputStream inputStream = null;

    /**
     * Fails with NoSdCardException unless storage is MEDIA_MOUNTED, then creates the core media
     * folders; thumbnail, favourite, temp, upload and log folders are left to ensureDirectories.
     */
    public SDCardManager(Context context) throws NoSdCardException {
        this.context = context;
        String sdCardStatus = Environment.getExternalStorageState();
        if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            throw new NoSdCardException();
        } else {
            new File(rootPath).mkdirs();
            new File(videoDir).mkdirs();
            new File(fileDir).mkdirs();
            new File(imageDir).mkdirs();
            new File(downloadDir).mkdirs();
            new File(voiceDir).mkdirs();
        }
    }

    /**
     * Writes the stream to filename itself (overwriting), then stores an encrypted en_<name> copy
     * in voiceDir and returns its path; the plain file at filename is kept. Returns null for an
     * empty filename, unavailable storage, a failed write or any exception, and "" when encryption
     * does not report 1.
     */
    public static String saveDownloadedAudio(Context context, String filename, MessageType type, InputStream input) {
        String desc = null;
        log.debug("downloadAudio filename:" + filename);
        if (filename.equals("") || !ensureDirectories()) {
            return desc;
        }
        synchronized (lock) {
            try {
                boolean succeed = writeStream(filename, input, false);
                if (succeed) {
                    desc = encryptToVoiceDir(filename);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return desc;
            }
        }
        return desc;
    }

    /**
     * Keeps only the file name, so a download path ending in file_id=42.amr maps to
     * uploadDir/42.amr.
     */
    public static String getUploadPath(String downloadPath) {
        return uploadDir + File.separator + getFileName(downloadPath);
    }

    /**
     * A null path gives false before getFilePath is reached.
     */
    public static boolean fileExists(MessageType type, String downloadPath) {
        return downloadPath != null && new File(getFilePath(type, downloadPath)).exists();
    }

    /**
     * Append input streams to outputSream.
     *
     * @param filePath
     * @param input
     * @return true or false.
     * @throws IOException
     */
    public static boolean appendStream(String filePath, MessageType type, InputStream input) throws IOException {
        // Opening with append=true adds to the end of the file or creates it. The type argument is
        // not read and input is not closed here, so the caller owns it. Any IOException propagates
        // instead of returning false.
        synchronized (lock) {
            FileOutputStream output = new FileOutputStream(filePath, true);
            // Each read writes exactly the len bytes it returned, so a short final read is not
            // padded.
            byte[] buf = new byte[65535];
            int len;
            while (-1 != (len = input.read(buf))) {
                output.write(buf, 0, len);
            }
            output.flush();
            output.close();
            return true;
        }
    }

    /**
     * Same copy loop as appendStream, but append chooses overwrite or append, and errors are
     * printed and reported as false instead of thrown; input stays open for the caller.
     */
    public static boolean writeStream(String filePath, InputStream input, boolean append) {
        synchronized (lock) {
            try {
                FileOutputStream output = new FileOutputStream(filePath, append);
                byte[] buf = new byte[65535];
                int len;
                while (-1 != (len = input.read(buf))) {
                    output.write(buf, 0, len);
                }
                output.flush();
                output.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Copies byte for byte in 10 KiB chunks, overwriting destPath. Returns false when storage is
     * unavailable or either file cannot be opened.
     */
    public static boolean copyFile(String sourcePath, String destPath) {
        if (!ensureDirectories()) {
            return false;
        }
        boolean succeed = false;
        try {
            FileInputStream inputStream = new FileInputStream(new File(sourcePath));
            FileOutputStream outputStream = new FileOutputStream(new File(destPath));
            byte[] buf = new byte[10 * 1024];
            int len;
            try {
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                    outputStream.flush();
                }
            } catch (IOException ignore) {

            }
            outputStream.close();
            inputStream.close();
            succeed = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return succeed;
    }

    /**
     * Picks the folder by message type and appends the bare file name, e.g. IMAGE with /x/p.jpg
     * gives imageDir/p.jpg. Any other type leaves baseDir empty, so the result is File.separator
     * plus the name. Returns "" when storage is unavailable.
     */
    public static String getFilePath(MessageType type, String downloadPath) {
        if (!ensureDirectories()) {
            return "";
        }

        String baseDir = "";
        if (type == MessageType.IMAGE) {
            baseDir = imageDir;
        } else if (type == MessageType.VIDEO) {
            baseDir = videoDir;
        } else if (type == MessageType.AUDIO) {
            baseDir = voiceDir;
        } else if (type == MessageType.FILE) {
            baseDir = fileDir;
        }

        return baseDir + File.separator + getFileName(downloadPath);
    }

    /**
     * Re-encodes the picture as JPEG at quality 30 into imageDir and a PNG thumbnail into
     * thumbnailDir, each replaced by its encrypted en_ copy; for a source ending in /p.jpg it
     * returns imageDir/en_p.jpg. Failure comes back as the strings "copyfailue" or
     * "SDCardUnavailable", so callers must compare against them rather than test for null.
     */
    public static String copyImage(String uri) {
        String filepath = "copyfailue";
        try {
            if (!ensureDirectories()) {
                return "SDCardUnavailable";
            }
            int index = uri.lastIndexOf("/");
            // A uri without '/' yields no file name, so it fails.
            if (index > -1) {
                String path = uri.substring(index + 1);
                Bitmap bitmap = SmileyUtils.decodeSampledBitmap(uri, 800);
                Bitmap thumb = SmileyUtils.decodeThumbnail(uri);
                // Both decodes must succeed; otherwise nothing is written.
                if (bitmap != null && thumb != null) {
                    FileOutputStream fos = new FileOutputStream(imageDir + File.separator + path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                    fos.flush();
                    fos.close();
                    // An empty target makes encryptFile write en_<name> beside the plain file and
                    // delete the plain one.
                    encryptFile(imageDir + File.separator + path, "");
                    FileOutputStream thumbFOS = new FileOutputStream(thumbnailDir + File.separator + path);
                    thumb.compress(Bitmap.CompressFormat.PNG, 30, thumbFOS);
                    thumbFOS.flush();
                    thumbFOS.close();
                    encryptFile(thumbnailDir + File.separator + path, "");
                    filepath = imageDir + File.separator + encryptedPrefix + path;
                } else {
                    filepath = "copyfailue";
                }
            } else {
                filepath = "copyfailue";
            }
        } catch (IOException e) {
            e.printStackTrace();
            filepath = "copyfailue";
        }
        return filepath;
    }

    /**
     * Like copyImage but into a caller-chosen folder, unencrypted and without a thumbnail. The
     * target folder is not created here, so a missing one ends in "copyfailue".
     */
    public static String copyImageTo(String uri, String target) {
        String filepath = "copyfailue";
        try {
            if (!ensureDirectories()) {
                return "SDCardUnavailable";
            }
            int index = uri.lastIndexOf("/");
            if (index > -1) {
                String path = uri.substring(index + 1);
                Bitmap bitmap = SmileyUtils.decodeSampledBitmap(uri, 800);
                if (bitmap != null) {
                    FileOutputStream fos = new FileOutputStream(target + File.separator + path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                    fos.flush();
                    fos.close();
                    filepath = target + File.separator + path;
                } else {
                    filepath = "copyfailue";
                }
            } else {
                filepath = "copyfailue";
            }
        } catch (IOException e) {
            e.printStackTrace();
            filepath = "copyfailue";
        }
        return filepath;
    }

    /**
     * 保证文件目录存在
     */
    public static boolean ensureDirectories() {
        // Returns false only when the condition below holds and storage is not mounted. When
        // mounted, every folder is created again and true is returned without checking the mkdirs
        // results.
        boolean succeed = true;
        String mediaState = Environment.getExternalStorageState();
        File oldDir = new File(appDir);
        // A folder at the visible appDir is moved to hiddenAppDir before the checks; the rename
        // result is not checked.
        if (oldDir.exists()) {
            oldDir.renameTo(new File(hiddenAppDir));
        }
        // The mkdirs calls inside this condition create folders while it is evaluated, and ||
        // stops at the first true term, so later folders in the list may not be reached here.
        if (!new File(rootPath).exists() || !new File(videoDir).exists() || !new File(fileDir).exists()
                || !new File(imageDir).exists() || !new File(downloadDir).exists() || !new File(voiceDir).exists()
                || !new File(thumbnailDir).exists()
                || !new File(favouritesDir).mkdirs()
                || !new File(favouriteImagesDir).mkdirs()
                || !new File(favouriteAudiosDir).mkdirs()
                || !new File(favouriteVideosDir).mkdirs()
                || !new File(favouriteThumbnailsDir).mkdirs()
                || !new File(tempDir).mkdirs()
                || !new File(uploadDir).mkdirs()
                || !new File(logDir).mkdirs()
                || !new File(favouriteFilesDir).mkdirs()) {
            if (mediaState.equals(Environment.MEDIA_MOUNTED)) {
                new File(rootPath).mkdirs();
                new File(videoDir).mkdirs();
                new File(fileDir).mkdirs();
                new File(imageDir).mkdirs();
                new File(downloadDir).mkdirs();
                new File(voiceDir).mkdirs();
                new File(thumbnailDir).mkdirs();
                new File(favouritesDir).mkdirs();
                new File(favouriteImagesDir).mkdirs();
                new File(favouriteAudiosDir).mkdirs();
                new File(favouriteVideosDir).mkdirs();
                new File(favouriteThumbnailsDir).mkdirs();
                new File(tempDir).mkdirs();
                new File(uploadDir).mkdirs();
                new File(logDir).mkdirs();
                new File(favouriteFilesDir).mkdirs();
            } else {
                succeed = false;
            }
        }

        return succeed;
    }

    /**
     * getThumbnailDir and getThumbnailRoot both return thumbnailDir.
     */
    public static String getThumbnailDir() {
        return thumbnailDir;
    }

    public static String getThumbnailRoot() {
        return thumbnailDir;
    }

    /**
     * Where a file of this type is kept in the app's folders: the type's folder plus the file name
     * (see getFilePath).
     */
    public static String resolveStoragePath(MessageType type, String path) {
        return getFilePath(type, path);
    }

    /**
     * getMediaPath and migratedPath are the same delegation to getFilePath.
     */
    public static String getMediaPath(MessageType type, String path) {
        return getFilePath(type, path);
    }

    public static String migratedPath(MessageType type, String path) {
        return getFilePath(type, path);
    }

    /**
     * Overload that only resolves the path through getFilePath; unlike copyImageTo(String, String)
     * it writes nothing.
     */
    public static String copyImageTo(MessageType type, String path) {
        return getFilePath(type, path);
    }

    /**
     * True when the attachment is on disk, at its own path or in its type's folder.
     */
    public static boolean isCopyable(MessageType type, String path) {
        // The raw path is tried first, so a file present at its own path passes even when its type
        // folder has no copy.
        return !StringUtils.isEmpty(path) && (new File(path).exists() || fileExists(type, path));
    }

    /**
     * isFileAvailable, isFileExists and attachmentExists all delegate to isCopyable.
     */
    public static boolean isFileAvailable(MessageType type, String path) {
        return isCopyable(type, path);
    }

    public static boolean isFileExists(MessageType type, String path) {
        return isCopyable(type, path);
    }

    public static boolean attachmentExists(MessageType type, String path) {
        return isCopyable(type, path);
    }

    /**
     * Makes sure the attachment is at its own path: when only the copy in the type's folder is
     * left, it is copied back. Returns whether the file is there afterwards.
     */
    public static boolean copyFile(MessageType type, String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        if (!new File(path).exists() && fileExists(type, path)) {
            // The boolean from copyFile is not used; the exists check below decides the result.
            copyFile(getFilePath(type, path), path);
        }
        return new File(path).exists();
    }

    public static String toUploadPath(String path) {
        return getUploadPath(path);
    }

    /**
     * Delegates to saveDownloadedAudio, so a stream of any type is stored encrypted in voiceDir.
     */
    public static String saveStream(Context context, String filename, MessageType type, InputStream input) {
        return saveDownloadedAudio(context, filename, type, input);
    }

    /**
     * Stores only the encrypted PNG thumbnail, as thumbnailDir/en_<name>, and returns that path.
     * The full-size decode must still succeed or "copyfailue" is returned.
     */
    public static String saveThumbnail(String uri) {
        String filepath = "copyfailue";
        try {
            if (!ensureDirectories()) {
                return "SDCardUnavailable";
            }
            int index = uri.lastIndexOf("/");
            if (index > -1) {
                String path = uri.substring(index + 1);
                Bitmap bitmap = SmileyUtils.decodeSampledBitmap(uri, 800);
                Bitmap thumb = SmileyUtils.decodeThumbnail(uri);
                if (bitmap != null && thumb != null) {
                    FileOutputStream thumbFOS = new FileOutputStream(thumbnailDir + File.separator + path);
                    thumb.compress(Bitmap.CompressFormat.PNG, 30, thumbFOS);
                    thumbFOS.flush();
                    thumbFOS.close();
                    filepath = encryptFile(thumbnailDir + File.separator + path, "");
                } else {
                    filepath = "copyfailue";
                }
            } else {
                filepath = "copyfailue";
            }
        } catch (IOException e) {
            e.printStackTrace();
            filepath = "copyfailue";
        }
        return filepath;
    }

    /**
     * Writes an unencrypted PNG thumbnail to dstFilepath. Any failure, including a failed decode,
     * is only printed, so the caller gets nothing to check.
     */
    public static void saveBitmapAsPng(String uri, String dstFilepath) {
        try {
            Bitmap thumb = SmileyUtils.decodeThumbnail(uri);
            FileOutputStream out = new FileOutputStream(dstFilepath);
            thumb.compress(Bitmap.CompressFormat.PNG, 30, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when storage is unavailable; the file itself is not created.
     */
    public static String getTempPath(String name) {
        if (!ensureDirectories()) {
            return "";
        }
        return tempDir + File.separator + name;
    }

    /**
     * Encrypts to descFile, or to en_<name> beside the source when descFile is empty, then deletes
     * the plain source; /a/de_x.png becomes /a/en_x.png.
     */
    public static String encryptFile(String sourceFile, String descFile) {
        if (StringUtils.isEmpty(descFile)) {
            descFile = getEncryptedPath(sourceFile);
        }
        AES.encryptFileWithKey(sourceFile, descFile, KeyUtils.getAESKey2());
        FileUtils.delete(sourceFile);
        return descFile;
    }

    public static String getFileName(String downloadPath) {
        // A path containing file_id keeps what follows the last '=', so get?file_id=42.amr gives
        // 42.amr; the last separator then trims any folders, so /a/b/c.txt gives c.txt.
        String name = (downloadPath.contains("file_id")) ? downloadPath.substring(downloadPath.lastIndexOf("=") + 1) : downloadPath;
        return name.substring(name.lastIndexOf(File.separator) + 1);
    }

    /**
     * Unlike encryptFile, the source is kept; the default target is fileDir/en_<name>, with any
     * en_ or de_ prefix removed first.
     */
    public static String encryptToFileDir(String file, String descFile) {
        if (StringUtils.isEmpty(descFile)) {
            descFile = fileDir + File.separator + encryptedPrefix + stripPrefix(getFileName(file));
        }
        AES.encryptFileWithKey(file, descFile, KeyUtils.getAESKey2());
        return descFile;
    }

    /**
     * PNG data is written under a .jpg name and not encrypted. Returns "" on a write error or
     * when the file does not decode as a picture.
     */
    public static String saveImageThumbnail(String uri) {
        if (!ensureDirectories()) {
            return "";
        }
        // getShortFilename
        String shortName = getFileName(uri);
        // pruneFileExtension.
        if (shortName.indexOf(".") >= 0) {
            // Cuts at the last dot, so a.b.png becomes a.b and then a.b.jpg.
            shortName = shortName.substring(0, shortName.lastIndexOf("."));
        }
        String thumbnailName = shortName + ".jpg";
        String thumbnailPath = "";
        Bitmap thumb = SmileyUtils.decodeThumbnail(uri);
        if (thumb == null) {
            return thumbnailPath;
        }
        try {
            // Save the thumb image.
            FileOutputStream thumbFOS = new FileOutputStream(
                    thumbnailDir + File.separator + thumbnailName);
            thumb.compress(Bitmap.CompressFormat.PNG, 30, thumbFOS);
            thumbFOS.flush();
            thumbFOS.close();
            // Set only after the write and close succeed, so any IOException leaves the result
            // empty.
            thumbnailPath = thumbnailDir + File.separator
                    + thumbnailName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return thumbnailPath;
    }

    /**
     * Saves an unencrypted micro-size frame of the video as thumbnailDir/<name>.jpg holding PNG
     * data; /m/clip.mp4 yields thumbnailDir/clip.jpg. Returns null below SDK 8, and "" when
     * storage is unavailable or no frame is produced.
     */
    @SuppressLint("NewApi")
    public static String createVideoThumbnail(String uri) {
        String filepath = "";
        if (!ensureDirectories()) {
            return filepath;
        }
        // Build.VERSION.SDK is a string, hence parseInt; ThumbnailUtils only exists from API level
        // 8.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            filepath = null;
        } else {
            try {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(uri,
                        MediaStore.Video.Thumbnails.MICRO_KIND);
                if (bitmap == null) {
                    filepath = "";
                } else {
                    String imageName = getFileName(uri.indexOf(".") >= 0 ? uri.substring(0, uri.lastIndexOf(".")) : uri)
                            + ".jpg";
                    filepath = thumbnailDir + File.separator
                            + imageName;
                    FileOutputStream fos = new FileOutputStream(filepath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 30, fos);
                    fos.flush();
                    fos.close();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filepath;
    }

    /**
     * Same as createVideoThumbnail but with the larger mini-size frame, and it returns "" instead
     * of null below SDK 8.
     */
    public static String createRotatedVideoThumbnail(String uri) {
        String filepath = "";
        if (!ensureDirectories()) {
            return filepath;
        }
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            return filepath;
        } else {
            try {

                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(uri,
                        MediaStore.Video.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    filepath = "";
                } else {
                    // Landscape frames are turned 90 degrees, so the stored thumbnail is never
                    // wider than tall; a 512x384 frame becomes 384x512.
                    if(bitmap.getWidth() > bitmap.getHeight()){
                        Matrix mat = new Matrix();
                        mat.postRotate(90);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                    }

                    String imageName = getFileName(uri.indexOf(".") >= 0 ? uri.substring(0, uri.lastIndexOf(".")) : uri) + ".jpg";
                    filepath = thumbnailDir + File.separator + imageName;
                    FileOutputStream fos = new FileOutputStream(filepath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 30, fos);
                    fos.flush();
                    fos.close();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filepath;
    }

    /**
     * Decrypts path into a de_ copy in the same folder, with the current time in milliseconds
     * added to the name: /v/en_clip.mp4 at 1000 ms gives /v/de_1000clip.mp4. Every en_ in the name
     * is dropped, not only the prefix. Returns "" unless the decrypt reports 1.
     */
    public static String encryptToTimestampedFile(String path) {
        String descFile = path.substring(0, path.lastIndexOf("/") + 1) + decryptedPrefix + System.currentTimeMillis()
                + getFileName(path).replace(encryptedPrefix, "");
        int result = AES.decryptFileWithKey(path, descFile, KeyUtils.getAESKey2());
        if (result != 1) {
            return "";
        }
        return descFile;
    }

    /**
     * Builds the same de_<millis><name> copy as encryptToTimestampedFile, but a missing file
     * returns path unchanged, and the new path is returned without looking at the decrypt result.
     */
    public static String encryptIfExists(String path) {
        if (FileUtils.exists(path)) {
            String descFile = path.substring(0, path.lastIndexOf("/") + 1) + decryptedPrefix + System.currentTimeMillis()
                    + getFileName(path).replace(encryptedPrefix, "");
            AES.decryptFileWithKey(path, descFile, KeyUtils.getAESKey2());
            path = descFile;
        }
        return path;
    }

    /**
     * Copy the encrypted form of a plain text file.
     */
    public static String copyEncrypted(String path) {
        // The copy is written beside the source as en_<name>, with any en_ or de_ prefix removed;
        // the source stays, and the target name is logged at error level.
        String basePath = path.substring(0, path.lastIndexOf("/") + 1);
        String descFile = basePath + encryptedPrefix + stripPrefix(getFileName(path));
        log.error("desttring:" + descFile);
        AES.encryptFileWithKey(path, descFile, KeyUtils.getAESKey2());
        return descFile;
    }

    /**
     * Removes en_ and then de_, at most one of each: en_de_a.txt gives a.txt, but de_en_a.txt
     * gives en_a.txt. replaceFirst takes a regex, and both prefixes are plain text.
     */
    public static String stripPrefix(String path) {
        if (path.startsWith(encryptedPrefix)) {
            path = path.replaceFirst(encryptedPrefix, "");
        }
        if (path.startsWith(decryptedPrefix)) {
            path = path.replaceFirst(decryptedPrefix, "");
        }
        return path;
    }

    /**
     * Only computes a path and writes nothing: /d/de_a.txt gives /d/en_a.txt.
     */
    public static String getEncryptedPath(String path) {
        String basePath = path.substring(0, path.lastIndexOf("/") + 1);
        String descFile = basePath + encryptedPrefix + stripPrefix(getFileName(path));
        return descFile;
    }

    /**
     * The three encryptTo*Dir methods keep the source and return the en_ target in their folder,
     * or "" when AES does not report 1. This method and encryptToThumbnailDir also return "" when
     * storage is unavailable.
     */
    public static String encryptToVideoDir(String path) {
        if (!ensureDirectories()) {
            return "";
        }
        String descFile = videoDir + File.separator + encryptedPrefix + stripPrefix(getFileName(path));
        int result = AES.encryptFileWithKey(path, descFile, KeyUtils.getAESKey2());
        if (result != 1) {
            return "";
        }
        return descFile;
    }

    public static String encryptToThumbnailDir(String path) {
        if (!ensureDirectories()) {
            return "";
        }
        String descFile = thumbnailDir + File.separator + encryptedPrefix
                + stripPrefix(getFileName(path));
        int result = AES.encryptFileWithKey(path, descFile, KeyUtils.getAESKey2());
        if (result != 1) {
            return "";
        }
        return descFile;
    }

    /**
     * Does not call ensureDirectories, so voiceDir must already exist; saveDownloadedAudio checks
     * the folders before it calls this method.
     */
    public static String encryptToVoiceDir(String path) {
        String descFile = voiceDir + File.separator + encryptedPrefix + stripPrefix(getFileName(path));
        int result = AES.encryptFileWithKey(path, descFile, KeyUtils.getAESKey2());
        if (result != 1) {
            return "";
        }
        return descFile;
    }

    /**
     * Only computes a name and reads or writes nothing: /m/de_p.png gives thumbnailDir/en_p.jpg.
     */
    public static String getImageThumbnailPath(String uri) {
        String descFile = getFileName(uri.indexOf(".") >= 0 ? uri.substring(0, uri.lastIndexOf(".")) : uri);
        descFile = encryptedPrefix + stripPrefix(descFile) + ".jpg";
        return getThumbnailDir() + File.separator + descFile;
    }

    /**
     * Same naming as getImageThumbnailPath, but under favouriteThumbnailsDir.
     */
    public static String getVideoThumbnailPath(String uri) {
        String descFile = getFileName(uri.indexOf(".") >= 0 ? uri.substring(0, uri.lastIndexOf(".")) : uri);
        descFile = encryptedPrefix + stripPrefix(descFile) + ".jpg";
        return favouriteThumbnailsDir + File.separator + descFile;
    }

    /**
     * a.b.png gives a.b.jpg; a name without a dot just gets .jpg appended.
     */
    public static String toJpgName(String name) {
        if (name.indexOf(".") >= 0) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        name += ".jpg";
        return name;
    }

    /**
     * Drops the extension, swaps the video folder for its thumbnail folder and adds .jpg:
     * videoDir/clip.mp4 gives thumbnailDir/clip.jpg, and paths under favouriteVideosDir map into
     * favouriteThumbnailsDir. Other paths keep their folder.
     */
    public static String toThumbnailPath(String name) {
        if (name.indexOf(".") >= 0) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        if (name.startsWith(videoDir)) {
            name = name.replace("/video/", "/thumbnail/");
        } else if (name.startsWith(favouriteVideosDir)) {
            name = name.replace("/videos/", "/thumbnails/");
        }
        name += ".jpg";
        return name;
    }

    public File getCurrentFile() {
        return this.currentFile;
    }

    /**
     * PHOTO maps to videoDir. currentFile is set even when the file already exists, and then false
     * is returned; otherwise the result of createNewFile is returned. The folder is not created
     * here, so a missing one makes createNewFile throw IOException.
     */
    public boolean createFile(FolderType folderType, String fileName) throws IOException {
        switch (folderType) {
            case PHOTO:
                currentFile = new File(videoDir + File.separator + fileName);
                break;
            case FILE:
                currentFile = new File(fileDir + File.separator + fileName);
                break;
            case IMAGE:
                currentFile = new File(imageDir + File.separator + fileName);
                break;
            case DOWNLOAD:
                currentFile = new File(downloadDir + File.separator + fileName);
                break;
            case VOICE:
                currentFile = new File(voiceDir + File.separator + fileName);
                break;
            case THUMBNAIL:
                currentFile = new File(thumbnailDir + File.separator + fileName);
                break;
        }
        if (currentFile.exists()) {
            return false;
        } else {
            return currentFile.createNewFile();
        }
    }
}
