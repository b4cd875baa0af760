/*
 * Shows a progress dialog: the constructor inflates a fixed layout into a styled Dialog,
 * setMessage writes text into that layout's label, and show and dismiss pass straight through to
 * the Dialog.
 */
package com.soldarex.changliao.phone.ui.Preference;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;

public class MyProgressDialog {

	protected Dialog dialog;
	private LinearLayout content;

	private Context mContext;

	public MyProgressDialog(Context context) {
		this.mContext = context;

		dialog = new Dialog(context, R.style.CustomDialog);

		LayoutInflater mInflater = LayoutInflater.from(mContext);

		content = (LinearLayout) mInflater.inflate(R.layout.progress_dialog, null);

		dialog.setContentView(content);

	}

	public void dismiss() {
		dialog.dismiss();
	}

	public Dialog getDialog() {
		return dialog;
	}

	public MyProgressDialog setMessage(String message) {
		// The label is looked up in the inflated content on each call; because the setters chain,
		// setMessage can come before show.
		TextView tipTextView = (TextView) content.findViewById(R.id.progress_text);

		tipTextView.setText(message); // 设置加载信息

		return this;
	}

	public MyProgressDialog show() {
		dialog.show();

		return this;
	}

}
