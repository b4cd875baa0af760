package com.renbevik.ssms.ui.compose.dialog;

/**
 * Used for an unknown type: the default notice with no action on either button.
 */
public class EmptyDialog extends ActionDialogBase {

	public EmptyDialog() {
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
	}
}
