/*
 * Click handler for adding an image: it shows an untitled two-item list (take a photo, choose from
 * the system album), and the choice goes to ImagePickDialogListener.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.view.View;

import com.renbevik.ssms.ui.dialog.DialogHelper;

class ImagePickListener implements View.OnClickListener {

	final NotesCreateActivity activity;

	ImagePickListener(NotesCreateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		DialogHelper.showItemsDialogNoTitle(new String[] { "拍摄照片",
				"从系统相册中选取" }, new ImagePickDialogListener(this),
				activity);
	}

}
