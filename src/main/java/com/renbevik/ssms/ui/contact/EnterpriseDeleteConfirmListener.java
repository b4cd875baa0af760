/*
 * Confirm button of a dialog: it asks the activity's contact manager to update the contact at the
 * stored group and child positions, then dismisses the dialog.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;

class EnterpriseDeleteConfirmListener implements DialogInterface.OnClickListener {
	
	private final EnterpriseContactActivity activity;

	/**
	 * These positions are captured when the listener is built, so they refer to the list as it was
	 * at that moment.
	 */
	private final int groupIndex;
	private final int childIndex;
	
	EnterpriseDeleteConfirmListener(EnterpriseContactActivity activity, int gIndex, int cIndex){
		this.activity = activity;
		this.groupIndex = gIndex;
		this.childIndex = cIndex;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.contactManager.updateContactAt(groupIndex, childIndex);
        dialog.dismiss();
	}

}
