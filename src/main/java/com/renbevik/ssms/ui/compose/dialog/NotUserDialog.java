/*
 * Notice shown with only a confirm button, whose text depends on how many addresses the related
 * message has. The constructor reads the "username" list and the message "id" from the extras and
 * looks the message up. When it exists and has more than one address, initContent formats the
 * number of usernames into a mass notice; otherwise a fixed string is used.
 */
package com.renbevik.ssms.ui.compose.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.utils.ContactUtils2;

import java.util.ArrayList;

public class NotUserDialog extends ActionDialogBase {

	ArrayList usernames;
	String id;
	boolean hasMultipleUsers = false;;

	public NotUserDialog(Bundle bundle) {
		usernames = bundle.getStringArrayList("username");
		id = bundle.getString("id");
		// A message that is not found leaves hasMultipleUsers false, so the single-recipient text
		// is shown.
		Message2 message = Message2.findById(id);
		if (message != null) {
			hasMultipleUsers = ContactUtils2
					.countAddresses(message.getAddress()) > 1;
		}
		this.showCancel = false;
	}

	@Override
	public void onConfirm() {

	}

	@Override
	public void bind(Activity activity) {
		super.bind(activity);
		// The cancel button is hidden here after the base bind has applied its own settings.
		View negButton = activity.findViewById(R.id.negativeButton);
		initContent();
		negButton.setVisibility(View.GONE);
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onDismiss() {
		
	}

	@Override
	void initContent() {
		if (hasMultipleUsers) {
			// Example: a username list of three entries gives the pop_dialog_not_user_other_mass
			// string formatted with 3.
			this.messageText = SSMSApplication
					.getInstance()
					.getString(R.string.pop_dialog_not_user_other_mass,
							usernames.size());
		} else {
			this.messageResId = R.string.pop_dialog_not_user_other;
		}
		this.titleResId = R.string.notice;
		this.confirmResId = R.string.confirm;
	}
}
