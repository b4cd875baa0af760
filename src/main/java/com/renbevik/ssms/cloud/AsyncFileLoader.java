/*
 * Holds an image-load callback, a cache map, a logger and a FileLoadHandler built with this
 * loader; the constructor sets up everything except the callback.
 */
package com.renbevik.ssms.cloud;

import android.os.Handler;

import com.renbevik.ssms.ui.favourite.ImageLoadCallback;
import com.renbevik.ssms.utils.Logger;

import java.util.HashMap;

public class AsyncFileLoader
{
    ImageLoadCallback favouriteList;
    private HashMap cache;
    private Logger executor;
    final Handler handler;

    public AsyncFileLoader()
    {
        executor = new Logger("AsyncFileLoader", true);
        cache = new HashMap();
        handler = new FileLoadHandler(this);
    }
}
