/*
 * Coordinates group-share work: the public download, fetch, delete and upload methods each start a
 * new thread running the matching task, and those tasks report back through notifyListeners.
 * Listeners are Android Handlers kept in a list guarded by this object's lock, so adding, removing
 * and notifying never interleave. Each handler gets its own Message with the result code in what
 * and, when given, a payload in obj. The class also parses server share lists into GroupShare
 * objects, saves downloaded streams with thumbnails for images and videos, and maps file ids to
 * local paths.
 */
package com.renbevik.ssms.group;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件管理类
 *
 */
public class GroupFileManager {

    /**
     * Package-visible so the task classes log through it.
     */
    Logger logger = new Logger("GroupFile", true);
    /**
     * Guarded by this; a Handler added twice gets every notice twice, and removeListener drops
     * only the first occurrence.
     */
    private ArrayList<Handler> listeners = new ArrayList<Handler>();

    ArrayList<GroupShare> parseShares(JSONObject result) throws JSONException {
        ArrayList<GroupShare> shares = new ArrayList<GroupShare>();
        // isNull is true both for a missing key and for JSON null, and either case returns an
        // empty list.
        if (!result.isNull("shares")) {
            JSONArray shareArray = result.getJSONArray("shares");
            for (int i = 0; i < shareArray.length(); i++) {
                JSONObject object = shareArray.getJSONObject(i);
                GroupShare share = new GroupShare();
                // Every field is required: getString throws JSONException for any missing key,
                // which fails the whole parse.
                share.id = object.getString("id");
                share.uploader = object.getString("who_upload");
                share.fileId = object.getString("file_id");
                share.type = object.getString("type");
                share.size = object.getString("size");
                share.fileName = object.getString("file_name");
                share.createTime = object.getString("create_time");
                shares.add(share);
            }
        }
        return shares;
    }

    synchronized void notifyListeners(int what) {
        for (Handler handler : listeners) {
            // A fresh Message is obtained for each handler because one Message cannot be queued
            // twice.
            Message msg = Message.obtain();
            msg.what = what;
            handler.sendMessage(msg);
        }
    }

    synchronized void notifyListeners(int what, Object bean) {
        for (Handler handler : listeners) {
            Message msg = Message.obtain();
            msg.what = what;
            // The same bean object goes to every handler, so all handlers share that one instance.
            msg.obj = bean;
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns false only when ensureDirectories fails. Otherwise it writes the stream to
     * getFilePath(fileId) and calls copyEncrypted on that path. For image or video types it also
     * makes a thumbnail, copies it the same way and deletes the temporary one. It then deletes the
     * plain written file and returns true.
     */
    final boolean saveFile(InputStream is, String fileId, String type) {
        boolean success = false;
        if (!SDCardManager.ensureDirectories()) {
            return false;
        }
        String path = getFilePath(fileId);
        SDCardManager.writeStream(path, is, false);
        SDCardManager.copyEncrypted(path);

        // type must be non-null; values other than image and video, such as file, get no
        // thumbnail.
        if (type.equals("image")) {
            String tmPath = SDCardManager
                    .saveImageThumbnail(path);
            SDCardManager.copyEncrypted(tmPath);
            FileUtils.deleteFile(tmPath);
        } else if (type.equals("video")) {
            String tmPath = SDCardManager.createVideoThumbnail(path);
            SDCardManager.copyEncrypted(tmPath);
            FileUtils.deleteFile(tmPath);
        }
        FileUtils.deleteFile(path);
        success = true;
        return success;
    }

    /**
     * Uses the text after the last slash of fileId, or the whole id when there is none:
     * "a/b/c.png" gives downloadDir + separator + "c.png".
     */
    public static String getFilePath(String fileId) {
        int index = fileId.lastIndexOf("/");
        String filePath = SDCardManager.downloadDir + File.separator;
        if (index == -1) {
            filePath += fileId;
        } else {
            filePath += fileId.substring(index + 1);
        }
        return filePath;
    }

    /**
     * Same name rule as getFilePath but with encryptedPrefix placed before the name, so
     * "a/b/c.png" gives downloadDir + separator + encryptedPrefix + "c.png".
     */
    public static String getSharePath(String fileId) {
        int index = fileId.lastIndexOf("/");
        String filePath = SDCardManager.downloadDir + File.separator
                + SDCardManager.encryptedPrefix;
        if (index == -1) {
            filePath += fileId;
        } else {
            filePath += fileId.substring(index + 1);
        }
        return filePath;
    }

    /**
     * 取得缩略图的绝对路径
     *
     * @param filePath 媒体文件的绝对路径
     * @return 缩略图的绝对路径
     */
    public static String getImagePath(String filePath) {
        // Drops the directory and only the last extension: "/x/clip.mp4" becomes "clip" and
        // "a.tar.gz" becomes "a.tar", before getFileName and ".jpg" are applied under
        // thumbnailDir.
        int index = filePath.lastIndexOf("/");
        if (index != -1) {
            filePath = filePath.substring(index + 1);
        }
        String path = SDCardManager.thumbnailDir + File.separator
                + SDCardManager.encryptedPrefix;
        String name = filePath;
        if (name.indexOf(".") >= 0) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        path += SDCardManager.getFileName(name) + ".jpg";
        return path;
    }

    public synchronized void addListener(Handler handler) {
        listeners.add(handler);
    }

    /**
     * Each call starts a separate thread; concurrent calls are not serialized, so results arrive
     * in completion order.
     */
    public void downloadFile(GroupShare share, String groupId) {
        new Thread(new DownloadTask(this, share)).start();
    }

    public void fetchShares(String groupId) {
        new Thread(new FetchTask(this, groupId)).start();
    }

    public void deleteShare(String groupId, GroupShare share) {
        new Thread(new DeleteTask(this, groupId, share)).start();
    }

    public void uploadFile(String fileId, String type, String path, String groupId) {
        new Thread(new UploadTask(this, groupId, fileId, type, path)).start();
    }

    public synchronized void removeListener(Handler handler) {
        listeners.remove(handler);
    }
}
