/*
 * Posted by onUploadProgress; it calls postProgress on the handler's thread, which then posts a
 * ProgressUpdateRunnable.
 */
package com.renbevik.ssms.ui.upload;

class ProgressRelayRunnable implements Runnable{
	final UploadManagerActivity activity;
	private final String itemKey;
	private final int state;
	private final long downloaded;
	private final long total;
	
	ProgressRelayRunnable(UploadManagerActivity a,String key,int state,long down,long total){
		activity = a;
		// Filled from (fileName, percent, total, uploaded), so state holds the percent, downloaded
		// holds the total and total holds the uploaded count.
		itemKey = key;
		this.state = state;
		this.downloaded = down;
		this.total = total;
	}

	@Override
	public void run() {
		activity.postProgress(itemKey,state,downloaded,total);
	}
}
