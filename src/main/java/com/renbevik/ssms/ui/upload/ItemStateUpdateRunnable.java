/*
 * Updates the visible row of one job after its status changes, setting the row's action icon and
 * progress bar from the matching CloudUploadJob.
 */
package com.renbevik.ssms.ui.upload;

import android.text.TextUtils;
import android.view.View;

import com.soldarex.http.upload2.CloudUploadJob;

class ItemStateUpdateRunnable implements Runnable{
	final UploadManagerActivity activity;
	private final String itemKey;

	ItemStateUpdateRunnable(UploadManagerActivity a,String itemKey){
		this.activity = a;
		this.itemKey = itemKey;
	}

	@Override
	public void run() {
		// getCount counts every adapter item, but getChildAt returns null past the visible
		// children, hence the null check; the loop stops at the first row whose key matches.
		for (int i = 0; i < activity.listView.getCount(); ++i) {
			View root = activity.listView.getChildAt(i);
			if (root != null) {
				UploadItemViewHolder holder = (UploadItemViewHolder) root
						.getTag();
				if (TextUtils.equals(holder.itemKey, itemKey)) {
					// The child index is offset by the first visible position to index into downloadItems.
					CloudUploadJob i1 = (CloudUploadJob) activity.downloadItems
							.get(activity.listView.getFirstVisiblePosition() + i);
					holder.actionButton.setImageResource(i1.getStatusIcon());
					// The progress shown is the value returned by retry(), truncated to int.
					int progress = (int) i1.retry();
					holder.progressBar.setProgress(progress);
					break;
				}
			}
		}
	}
}
