/*
 * Logout notice showing the reset_password message with a single logout button. Confirming clears
 * the stored account, shuts the manager down, marks the app unregistered, calls finishAll on the
 * activity and starts the entrance screen.
 */
package com.renbevik.ssms.ui.compose.dialog;

import android.app.Activity;
import android.content.Intent;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.login.EntranceActivity;

public class LogoutDialog extends ActionDialogBase {

	Activity activity;

	public LogoutDialog(Activity activity) {
		this.activity = activity;
		// Cancel is hidden, so only the logout button is shown.
		this.showCancel = false;
	}

	@Override
	public void onConfirm() {
		SMMSManager.instance.getAccountStore().clearAccount();
		SMMSManager.instance.shutdown();
		SSMSApplication.setRegistered(false);

		((BaseActivity) activity).finishAll();
		Intent intent = new Intent(activity, EntranceActivity.class);
		activity.startActivity(intent);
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
		this.messageResId = R.string.reset_password;

		this.confirmResId = R.string.logout;
	}
}
