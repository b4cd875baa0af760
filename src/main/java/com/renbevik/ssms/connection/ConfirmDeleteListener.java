/*
 * Confirmation handler for removing one upload job: once the user accepts the dialog, it deletes
 * the job's database row, fails the job in the upload manager, and cancels the upload notification
 * when the manager has no jobs left.
 */
package com.renbevik.ssms.connection;

import android.content.DialogInterface;

import com.soldarex.http.upload2.CloudUploadJob;
import com.soldarex.http.upload2.UploadManager;
import com.renbevik.ssms.SMMSManager;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;
    private final CloudUploadJob job;

    ConfirmDeleteListener(DeleteClickListener listener, CloudUploadJob job) {
        this.clickListener = listener;
        this.job = job;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        UploadJobAdapter uploadJobAdapter = clickListener.adapter;
        uploadJobAdapter.logger.debug("upload delete");
        job.reset();
        // The job id string is used as the row's _ID, so a non-numeric id throws
        // NumberFormatException here, before the upload manager is touched.
        UploadTask.deleteById(Long.parseLong(job.getJobId()));
        UploadManager uploadManager = SMMSManager.instance.getHttpClient();
        uploadManager.failJob(job);

        if (uploadManager.getJobCount() == 0) {
            UploadNotifier.cancelNotification();
        }

        dialog.dismiss();
    }
}
