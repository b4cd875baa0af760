/*
 * Posted by onUploadStatus; on the handler's thread it calls postItemState, which posts an
 * ItemStateUpdateRunnable for the job.
 */
package com.renbevik.ssms.ui.upload;

class StateRelayRunnable implements Runnable{
	final UploadManagerActivity activity;
	private final String itemKey;
	private final int state;
	
	StateRelayRunnable(UploadManagerActivity a,String itemKey,int state){
		activity = a;
		this.itemKey = itemKey;
		this.state = state;
	}

	@Override
	public void run() {
		activity.postItemState(itemKey,state);
	}
}
