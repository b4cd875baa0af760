/*
 * Confirm handler for the rename dialog: stores the entered name for the current password id and
 * shows it in HomeActivity's title.
 */
package com.soldarex.mihua.ui;

import android.content.DialogInterface;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.password.PasswordEntry;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.dialog.TextInputListener;
import com.renbevik.ssms.utils.StringUtils;

class RenameBoxListener implements TextInputListener {

	final HomeActivity activity;

	RenameBoxListener(HomeActivity activity) {
		this.activity = activity;
	}

	public void onInputConfirm(DialogInterface dialog,
			int which, String name) {
		dialog.dismiss();
		// The dialog is already closed, so an empty name only shows a toast and leaves the stored
		// name unchanged.
		if (StringUtils.isEmpty(name)) {
			SSMSApplication.showToast("密箱名称不能为空");
			return;
		}
		PasswordEntry.updateNameById(
				PasswordManager.getCurrentPasswordId(), name);
		this.activity.boxNameText.setText(name);
	}

}
