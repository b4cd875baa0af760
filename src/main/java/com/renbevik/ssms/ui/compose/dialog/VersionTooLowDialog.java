/*
 * Tells the user their version is too low. Confirming opens the "update_url" extra with an
 * ACTION_VIEW intent, and cancelling calls finishAll on the activity, which must be a
 * BaseActivity.
 */
package com.renbevik.ssms.ui.compose.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;

public class VersionTooLowDialog extends ActionDialogBase {
	String updateUrl;
	Activity activity;

	public VersionTooLowDialog(Bundle bundle, Activity activity) {
		updateUrl = bundle.getString("update_url");
		// showCancel stays true here, so the cancel button remains visible.
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		Uri url = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, url);
		activity.startActivity(intent);
	}

	@Override
	public void onCancel() {
		((BaseActivity) activity).finishAll();
	}

	@Override
	public void onDismiss() {

	}

	@Override
	void initContent() {
		this.titleResId = R.string.notice;
		this.messageResId = R.string.version_too_low;

		this.confirmResId = R.string.update;
	}
}
