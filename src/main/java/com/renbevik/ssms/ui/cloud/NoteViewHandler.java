package com.renbevik.ssms.ui.cloud;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.FileUtils;

class NoteViewHandler extends Handler {
    final CloudViewNoteAtcivity activity;

    NoteViewHandler(CloudViewNoteAtcivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The downloaded file is dropped when the activity is no longer shown
        if (!activity.isCurrentActivity()) {
            FileUtils.deleteFile(activity.filePath);
        } else {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1207:
                    activity.dismissProgress();
                    if (!activity.isCurrentActivity()) {
                        FileUtils.deleteFile(activity.filePath);
                    } else {
                        // parseContent reads the file that NoteDownloadCallback wrote, and
                        // updateViews then shows the result.
                        activity.parseContent(activity.filePath);
                        activity.updateViews();
                    }
                    break;

                case 1208:
                case 1206:
                    activity.dismissProgress();
                    activity.showToast(R.string.load_failed);
                    activity.onLeftBtnClick();
                    break;
            }
        }
    }
}
