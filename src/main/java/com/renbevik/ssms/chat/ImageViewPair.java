/*
 * Keeps one process-wide map from a path to the pair of image views registered for it, so code
 * that has only the path can reach both views. register replaces any pair already stored under the
 * same path, and getAll returns the live map itself rather than a snapshot.
 */
package com.renbevik.ssms.chat;

import android.widget.ImageView;

import java.util.HashMap;

public class ImageViewPair {
    private ImageView first;
    private ImageView second;

    public static boolean cacheEnabled = false;

    private static HashMap viewsByKey = new HashMap();

    public ImageViewPair(ImageView first, ImageView second) {
        this.first = first;
        this.second = second;
    }

    public static void register(String path, ImageView main, ImageView secondary) {
        viewsByKey.put(path, new ImageViewPair(main, secondary));
    }

    public static HashMap getAll() {
        return viewsByKey;
    }

    public ImageView getFirst() {
        return first;
    }

    public ImageView getSecond() {
        return second;
    }
}
