package com.renbevik.ssms.ui.cloud;

import android.view.View;

class UpdateItemProgressTask implements Runnable {
    private final int progress;
    final CloudAudioActivity activity;

    UpdateItemProgressTask(CloudAudioActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        // getChildAt returns null for indices beyond the visible rows, so if the current item is
        // off screen nothing changes.
        for (int i = 0; i < activity.listView.getCount(); i++) {
            View view = activity.listView.getChildAt(i);
            if (view != null) {
                // Each row tag must be an ItemViewHolder with a non-null key.
                ItemViewHolder holder = (ItemViewHolder) view.getTag();
                if (holder.key.equals(activity.currentTitle)) {
                    holder.progressBar.setProgress(progress);
                    return;
                }
            }
        }
    }
}
