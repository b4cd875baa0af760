/*
 * Runs on the worker thread started by submitFeedback and uploads each selected image in order. At
 * the first failed upload it sends message 1 and skips the text post. With no images, or after
 * every upload succeeds, it posts the feedback and sends 0 on success or 1 on failure.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import java.util.ArrayList;

class SubmitFeedbackTask implements Runnable {
    final FeedbackActivity activity;
    private final String content;

    SubmitFeedbackTask(FeedbackActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void run() {
        if (activity.selectedImagePaths.size() > 0) {
            for (String location : (ArrayList<String>) activity.selectedImagePaths) {
                if (activity.uploadImage(location)) {
                    continue;
                }
                activity.handler.sendEmptyMessage(1);
                return;
            }
        }
        if (activity.postFeedback(content)) {
            activity.handler.sendEmptyMessage(0);
        } else {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
