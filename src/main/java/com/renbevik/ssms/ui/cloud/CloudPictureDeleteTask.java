package com.renbevik.ssms.ui.cloud;

import java.util.ArrayList;

/**
 * Runs off the UI thread. It passes the confirmed list and the activity's mediaType to
 * mediaService.downloadList, which deletes them.
 */
class CloudPictureDeleteTask implements Runnable {
    final CloudPictureConfirmListener parent;
    private final ArrayList items;

    CloudPictureDeleteTask(CloudPictureConfirmListener parent, ArrayList list) {
        this.parent = parent;
        this.items = list;
    }


    @Override
    public void run() {
        parent.activity.mediaService.downloadList(items, parent.activity.mediaType);
    }


}
