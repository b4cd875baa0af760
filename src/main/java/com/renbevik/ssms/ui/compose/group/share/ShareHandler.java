/*
 * Turns posted messages into actions on GroupShareViewActivity. what 302 shows a toast and then
 * calls openFile, what 303 shows a toast and finishes the activity, and every other what is
 * ignored.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {
    final GroupShareViewActivity activity;

    /**
     * The implicit Handler() constructor binds to the looper of the thread that creates this
     * object, so it has to be created on a thread that has a looper.
     */
    ShareHandler(GroupShareViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                return;
            case 302:
                this.activity.showToast("下载成功！");
                this.activity.openFile();
                return;
            case 303:
                this.activity.showToast("下载失败！");
                this.activity.finish();
                return;
        }
    }
}
