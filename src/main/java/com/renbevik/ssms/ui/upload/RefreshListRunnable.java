/*
 * Posted by onJobCountChanged so that refreshList runs on uiHandler's thread instead of the
 * caller's.
 */
package com.renbevik.ssms.ui.upload;

class RefreshListRunnable implements Runnable{
	final UploadManagerActivity activity;
	RefreshListRunnable(UploadManagerActivity a){
		activity = a;
	}

	@Override
	public void run() {
		activity.refreshList();
	}
}
