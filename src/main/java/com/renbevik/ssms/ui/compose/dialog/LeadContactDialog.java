/*
 * Prompt shown with the leading_contact message. Confirming refreshes contacts silently and saves
 * the upload flag as true, cancelling saves it as false, and both save the can-upload flag as
 * false.
 */
package com.renbevik.ssms.ui.compose.dialog;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;

public class LeadContactDialog extends ActionDialogBase {

	ContactManager settings = SMMSManager.instance.getDataCache();

	@Override
	public void onConfirm() {
		settings.refreshContactsSilently();
		settings.saveCanUploadFlag(false);
		settings.saveUploadFlag(true);
	}

	@Override
	public void onCancel() {
		settings.saveCanUploadFlag(false);
		settings.saveUploadFlag(false);
	}

	@Override
	public void onDismiss() {

	}

	@Override
	void initContent() {
		this.titleResId = R.string.notice;
		this.messageResId = R.string.leading_contact;
		this.confirmResId = R.string.lead;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
