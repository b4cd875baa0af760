/*
 * Notice that the user was removed from a group, shown with only a confirm button; its callbacks
 * do nothing. The "group_name" intent extra is read in the constructor and formatted into the
 * group_removed_message string.
 */
package com.renbevik.ssms.ui.compose.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.renbevik.ssms.R;

public class GroupRemovedDialog extends ActionDialogBase {
	Activity activity;
	String groupName;

	public GroupRemovedDialog(Activity activity) {
		this.activity = activity;
		this.showCancel = false;

		Bundle bundle = activity.getIntent().getExtras();
		groupName = bundle.getString("group_name");
	}

	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onDismiss() {
		
	}

	@Override
	void initContent() {
		this.titleResId = R.string.notice;
		this.messageText = activity.getString(R.string.group_removed_message,
				groupName);
		this.confirmResId = R.string.confirm;
	}
}
