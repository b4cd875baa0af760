package com.renbevik.ssms.ui.compose.dialog;

import android.app.Activity;

import com.renbevik.ssms.R;

/**
 * Shown for type 12, when the server answers that the recipient's client is too old for the
 * message just sent. Only a confirm button.
 */
public class ActivityPromptDialog extends ActionDialogBase {
	Activity activity;

	public ActivityPromptDialog(Activity activity) {
		this.activity = activity;
		this.showCancel = false;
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
		this.messageText = "对方客户端版本过低，无法接收该消息";
		this.confirmResId = R.string.confirm;
	}
}
