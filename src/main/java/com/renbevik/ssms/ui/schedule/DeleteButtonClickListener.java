/*
 * Shows a two-button confirmation dialog when the delete button is tapped; confirming goes to
 * ConfirmDeleteListener and cancelling to CancelDeleteListener, and both receive this listener.
 */
package com.renbevik.ssms.ui.schedule;

import android.view.View;

import com.renbevik.ssms.ui.dialog.DialogHelper;

class DeleteButtonClickListener implements View.OnClickListener {

	final ScheduleCreateActivity activity;

	DeleteButtonClickListener(ScheduleCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.showDoubleButtonDialog("确认删除", null, "确定", new ConfirmDeleteListener(this), "取消", new CancelDeleteListener(this), this.activity);
	}
}
