package com.renbevik.ssms.ui.cloud;

import java.util.ArrayList;

/**
 * Background work for DeleteConfirmListener. It passes the chosen items and the activity's media
 * type to the audio service.
 */
class DeleteRunnable implements Runnable {
    private final ArrayList items;
    final DeleteConfirmListener owner;

    DeleteRunnable(DeleteConfirmListener owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        owner.activity.audioService.downloadList(items, owner.activity.mediaType);
    }
}
