/*
 * Posted to the UI thread by PortraitUploadCallback when writing the thumbnail file throws. It
 * shows a long toast on registerActivity and dismisses that activity's progress dialog if it is
 * showing.
 */
package com.renbevik.ssms.ui.login;

import android.widget.Toast;

class ShowUploadErrorRunnable implements Runnable {

    final PortraitUploadCallback callback;

    ShowUploadErrorRunnable(PortraitUploadCallback callback) {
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
