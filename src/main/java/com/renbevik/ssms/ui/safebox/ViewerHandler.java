/*
 * Handles results on the main thread for DocumentViewerActivity. Message 0 carries the cached file
 * path in obj, which is saved on the activity before openFile uses it. Other codes are ignored.
 */
package com.renbevik.ssms.ui.safebox;

import android.os.Handler;
import android.os.Message;

class ViewerHandler extends Handler {

    final DocumentViewerActivity activity;

    ViewerHandler(DocumentViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.cachedPath = (String) msg.obj;
                activity.openFile(activity.cachedPath);
                break;
        }
    }
}
