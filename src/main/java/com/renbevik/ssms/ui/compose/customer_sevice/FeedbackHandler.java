/*
 * Runs on the main thread and turns the worker's result into UI. Message 0 closes the progress
 * dialog, shows a success toast and finishes the activity. Message 1 closes the dialog and shows a
 * failure toast, leaving the screen open for another try.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.os.Handler;
import android.os.Message;

class FeedbackHandler extends Handler {

    final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.dismissProgress();
                activity.showToast("意见反馈成功");
                activity.finish();
                break;
            case 1:
                activity.dismissProgress();
                activity.showToast("意见反馈失败");
                break;
        }
    }
}
