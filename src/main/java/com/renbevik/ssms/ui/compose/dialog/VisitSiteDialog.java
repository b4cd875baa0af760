/*
 * Warning shown with the elsewhere_login message. Its confirm button, labelled with the reset
 * string, opens a fixed web address in a viewing activity; cancel and dismiss do nothing.
 */
package com.renbevik.ssms.ui.compose.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renbevik.ssms.R;

public class VisitSiteDialog extends ActionDialogBase {
	Context context;

	public VisitSiteDialog(Context ctx) {
		context = ctx;
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW)
				.setData(Uri.parse("https://users.app.example"));
		context.startActivity(intent);
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onDismiss() {

	}

	@Override
	void initContent() {
		titleResId = R.string.warn;
		messageResId = R.string.elsewhere_login;
		confirmResId = R.string.reset;
	}
}
