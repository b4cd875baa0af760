/*
 * Click handler for adding a video: it shows an untitled two-item list (record a video, choose
 * from the system album), and the choice goes to VideoPickDialogListener.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.view.View;

import com.renbevik.ssms.ui.dialog.DialogHelper;

class VideoPickListener implements View.OnClickListener {

	final NotesCreateActivity activity;

	VideoPickListener(NotesCreateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		DialogHelper.showItemsDialogNoTitle(new String[] { "拍摄视频",
				"从系统相册中选取" }, new VideoPickDialogListener(this), activity);
	}
}
