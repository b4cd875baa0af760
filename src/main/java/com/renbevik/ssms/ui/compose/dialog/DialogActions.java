/*
 * Callbacks a dialog implements for its confirm, cancel and dismiss outcomes.
 */
package com.renbevik.ssms.ui.compose.dialog;

public interface DialogActions {
	public void onConfirm();

	public void onCancel();

	public void onDismiss();
}
