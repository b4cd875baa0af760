package com.renbevik.ssms.ui.cloud;

import android.view.View;

import com.renbevik.ssms.cloud.ApiUrls;

class UpdateItemStatusTask implements Runnable {
    final CloudAudioActivity activity;
    private final ApiUrls item;
    private final String text;
    private final int position;

    UpdateItemStatusTask(CloudAudioActivity activity, ApiUrls item, String text, int position) {
        this.activity = activity;
        this.item = item;
        this.text = text;
        this.position = position;
    }

    @Override
    public void run() {
        // Only visible rows are checked, so an off-screen current item is left untouched.
        for (int i = 0; i < activity.listView.getCount(); i++) {
            View view = activity.listView.getChildAt(i);
            if (view != null) {
                ItemViewHolder holder = (ItemViewHolder) view.getTag();
                if (holder.key.equals(activity.currentTitle)) {
                    // Fill in the duration once it is known, unless items are being selected
                    if (item.getDuration() < 1 && activity.mode == 0) {
                        holder.durationView.setVisibility(View.VISIBLE);
                        holder.durationView.setText(text);
                        // Storing position makes later adapter binds show the duration. Once the
                        // stored value is at least 1, this branch is skipped.
                        item.setDuration(position);
                    }
                    // The progress is reset whether or not the duration was filled in.
                    holder.progressBar.setProgress(0);
                    return;
                }
            }

        }
    }
}
