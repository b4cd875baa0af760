/*
 * Applies one progress report for a job. It first writes the percent and byte counts into every
 * CloudUploadJob in the activity's list whose id matches, then updates the progress bar and size
 * text of each visible row with that key.
 */
package com.renbevik.ssms.ui.upload;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldarex.http.upload2.CloudUploadJob;
import com.soldarex.http.upload2.UploadJob;
import com.renbevik.ssms.utils.FileUtils;

import java.util.ArrayList;

class ProgressUpdateRunnable implements Runnable
{
	final UploadManagerActivity activity;
	private final String itemKey;
	/**
	 * Through the two relays, downloaded carries the listener's total and total carries its
	 * uploaded count. With 300 of 1000 bytes sent, setTotalBytes receives 1000, setUploadedBytes
	 * receives 300, and the row shows formatSize(300)/formatSize(1000).
	 */
	private final int progress;
	private final long downloaded;
	private final long total;

	ProgressUpdateRunnable(UploadManagerActivity a, String itemKey,
			int progress, long down, long total) {
		activity = a;
		this.itemKey = itemKey;
		this.progress = progress;
		this.downloaded = down;
		this.total = total;
	}

	@Override
	public void run() {
		// No break here: every entry with a matching id is updated.
		for (UploadJob i : (ArrayList<UploadJob>) activity.downloadItems) {
			if (TextUtils.equals(i.getJobId(), itemKey)) {
				((CloudUploadJob) i).setProgress(progress);
				((CloudUploadJob) i).setTotalBytes(downloaded);
				((CloudUploadJob) i).setUploadedBytes(total);
			}
		}
		// getChildAt returns null past the visible rows; this loop also updates every matching
		// row, not just the first.
		for (int i = 0; i < activity.listView.getCount(); ++i) {
			View root = activity.listView.getChildAt(i);
			if (root != null) {
				UploadItemViewHolder holder = (UploadItemViewHolder) root
						.getTag();
				if (TextUtils.equals(holder.itemKey, itemKey)) {
					ProgressBar pb = holder.progressBar;
					pb.setProgress(progress);
					TextView tv = holder.sizeView;
					// The size text is shown as "first/second" using FileUtils.formatSize.
					String text = String.format("%s/%s", FileUtils.formatSize(total),
							FileUtils.formatSize(downloaded));
					tv.setText(text);
				}
			}
		}
	}
}
