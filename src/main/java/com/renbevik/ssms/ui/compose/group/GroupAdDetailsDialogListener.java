/*
 * Closes the dialog, then asks the activity's groupService to delete the displayed ad, identified
 * by the group's id and the ad's id.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.DialogInterface;

class GroupAdDetailsDialogListener implements DialogInterface.OnClickListener {

	final GroupAdDetailsActivity activity;
	
	GroupAdDetailsDialogListener(GroupAdDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.groupService.deleteGroupAd(activity.group.getGroupId(), activity.groupAd.id);
	}
}
