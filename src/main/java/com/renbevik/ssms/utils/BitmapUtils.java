package com.renbevik.ssms.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.renbevik.ssms.group.BitmapBounds;
import com.renbevik.ssms.storage.SDCardManager;

import java.io.File;
import java.util.List;

/**
 * Bitmap loading for the chat screens: plain, app-encrypted and resource images, and the group
 * portrait collage.
 */
public class BitmapUtils {

    /**
     * Decodes a file, or returns null when the path is empty, missing or not an image.
     */
    public static Bitmap decodeFile(String path) {
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return decodeFile(path);
    }

    /**
     * A chat background: files the app stored encrypted ("en_" under the hidden dir) are decoded
     * from a plain copy.
     */
    public static Bitmap loadBitmap(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith(SDCardManager.hiddenAppDir)
                && SDCardManager.getFileName(path).startsWith(SDCardManager.encryptedPrefix)) {
            return decodeEncryptedFile(path, new BitmapFactory.Options());
        }
        return decodeFile(path);
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    /**
     * Decrypts the file to a temporary copy, decodes that with the options (inJustDecodeBounds
     * fills only their sizes), and removes the copy.
     */
    public static Bitmap decodeEncryptedFile(String path, BitmapFactory.Options options) {
        String plain = SDCardManager.encryptToTimestampedFile(path);
        if (StringUtils.isEmpty(plain)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(plain, options);
        new File(plain).delete();
        return bitmap;
    }

    /**
     * Draws each bitmap at its bounds on one canvas just large enough for all of them. Returns null
     * when nothing can be drawn.
     */
    public static Bitmap mergeBitmaps(List<BitmapBounds> positions, Bitmap[] bitmaps) {
        if (positions == null || bitmaps == null || bitmaps.length == 0) {
            return null;
        }
        int count = Math.min(positions.size(), bitmaps.length);
        float width = 0;
        float height = 0;
        for (int i = 0; i < count; i++) {
            BitmapBounds bounds = positions.get(i);
            width = Math.max(width, bounds.x + bounds.width);
            height = Math.max(height, bounds.y + bounds.height);
        }
        if (width < 1 || height < 1) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < count; i++) {
            if (bitmaps[i] != null) {
                canvas.drawBitmap(bitmaps[i], positions.get(i).x, positions.get(i).y, null);
            }
        }
        return result;
    }
}
