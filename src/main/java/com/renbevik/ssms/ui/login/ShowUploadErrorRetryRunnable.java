/*
 * Posted to the UI thread by PortraitUploadCallback when the transfer or the portrait copy fails.
 * It shows a long toast on registerActivity, then dismisses that activity's progress dialog if it
 * is showing.
 */
package com.renbevik.ssms.ui.login;

import android.widget.Toast;

class ShowUploadErrorRetryRunnable implements Runnable {

    final PortraitUploadCallback callback;

    ShowUploadErrorRetryRunnable(PortraitUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.registerActivity, "上传头像失败，请重试", Toast.LENGTH_LONG).show();
        if (callback.registerActivity.progressDialog != null && callback.registerActivity.progressDialog.isShowing()) {
            callback.registerActivity.progressDialog.dismiss();
        }
    }
}
