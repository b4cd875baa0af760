/*
 * Picks and fills one of several short notice dialogs shown by PopDialogActivity. The static
 * create method reads the integer "type" extra from the launching activity's intent and returns
 * the matching subclass, or an EmptyDialog for any other value. bind then calls the subclass's
 * initContent, which sets the shared title, message and button fields, and copies them into the
 * activity's title, message and two button views. Both buttons use the activity itself as their
 * click listener, so the activity must be a PopDialogActivity.
 */
package com.renbevik.ssms.ui.compose.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.compose.PopDialogActivity;

public abstract class ActionDialogBase implements DialogActions {
	/**
	 * When false, bind hides the cancel button; subclasses clear it in their constructors, before
	 * bind runs.
	 */
	boolean showCancel = true;
	/**
	 * Defaults that bind uses when initContent leaves a field alone; initContent runs on every
	 * bind, so values it sets win.
	 */
	int titleResId = R.string.notice, messageResId = R.string.emptymsg,
			confirmResId = R.string.confirm;
	/**
	 * Optional formatted message; when non-null it replaces the text from messageResId.
	 */
	String messageText = null;

	/**
	 * Called first in bind to set the title, message and confirm fields.
	 */
	abstract void initContent();

	/**
	 * The extras bundle must not be null; a missing "type" key reads as 0 and yields the send-URL
	 * dialog. Types 6 and 7 cast the activity to PopDialogActivity.
	 */
	public static ActionDialogBase create(Activity activity) {
		Bundle bundle = activity.getIntent().getExtras();
		int type = bundle.getInt("type");
		if (type == 0) {
			return new SendUrlDialog(bundle);
		} else if (type == 1) {
			return new VisitSiteDialog(activity);
		} else if (type == 3) {
			return new VersionTooLowDialog(bundle, activity);
		} else if (type == 4) {
			return new LeadContactDialog();
		} else if (type == 2) {
			return new LogoutDialog(activity);
		} else if (type == 5) {
			return new NotUserDialog(bundle);
		} else if (type == 6) {
			return new PayNoticeDialog((PopDialogActivity) activity);
		} else if (type == 7) {
			return new TrialEndDialog((PopDialogActivity) activity);
		} else if (type == 8) {
			return new UserNotExistDialog(activity);
		} else if (type == 9) {
			return new AdminPasswordChangedDialog(activity);
		} else if (type == 10) {
			return new GroupRemovedDialog(activity);
		} else if (type == 11) {
			return new GroupDeletedDialog(activity);
		} else if (type == 12) {
			return new ActivityPromptDialog(activity);
		} else {
			return new EmptyDialog();
		}
	}

	public void bind(Activity activity) {
		initContent();
		((TextView) activity.findViewById(R.id.title)).setText(titleResId);
		TextView view = (TextView) activity.findViewById(R.id.message);
		// The resource text is set first so the message view still has text when messageText is
		// null.
		view.setText(messageResId);
		if (messageText != null) {
			view.setText(messageText);
		}
		Button posButton = (Button) activity
				.findViewById(R.id.positiveButton);
		posButton.setText(confirmResId);
		posButton.setOnClickListener((PopDialogActivity) activity);

		Button negButton = (Button) activity
				.findViewById(R.id.negativeButton);
		negButton.setText(R.string.cancel);
		negButton.setOnClickListener((PopDialogActivity) activity);

		if (!showCancel) {
			negButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Back press runs onDismiss and returns true; LeadContactDialog overrides this to return
	 * false.
	 */
	public boolean onBackPressed() {
		onDismiss();
		return true;
	}
}
