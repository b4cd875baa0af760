/*
 * Confirm action for the delete-all dialog: resets each job and marks it failed with the manager,
 * then deletes all upload tasks, cancels the upload notification, reloads the list and closes the
 * dialog.
 */
package com.renbevik.ssms.ui.upload;

import android.content.DialogInterface;

import com.soldarex.http.upload2.UploadJob;
import com.renbevik.ssms.connection.UploadNotifier;
import com.renbevik.ssms.connection.UploadTask;

import java.util.ArrayList;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
	
	final UploadManagerActivity activity;

	DeleteAllConfirmListener(UploadManagerActivity _activity){
		activity = _activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ArrayList<UploadJob> data = activity.dataManager.getJobs();
		for (UploadJob item : data) {
			item.reset();
			activity.dataManager.failJob(item);
		}
		// refreshList comes after deleteAll, so the list is reloaded from the manager's state
		// after the deletion.
		UploadTask.deleteAll();
		UploadNotifier.cancelNotification();
		activity.refreshList();
		dialog.dismiss();
	}
}
