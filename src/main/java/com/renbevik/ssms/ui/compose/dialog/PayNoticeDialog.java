/*
 * Payment notice whose message and buttons depend on the account's user type. ZJTELE users get no
 * cancel button and the pay_notice_zjtele message; others get pay_notice_other. Confirming opens
 * the activity's pay page only for OTHER users, so for other types it does nothing.
 */
package com.renbevik.ssms.ui.compose.dialog;

import com.renbevik.ssms.R;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.h.packet.UserType;
import com.renbevik.ssms.ui.compose.PopDialogActivity;

public class PayNoticeDialog extends ActionDialogBase {

	PopDialogActivity popActivity;

	public PayNoticeDialog(PopDialogActivity activity) {
		popActivity = activity;
		if (AccountManager.getUserType() == UserType.ZJTELE.ordinal()) {
			this.showCancel = false;
		}
	}

	@Override
	public void onConfirm() {
		if (AccountManager.getUserType() == UserType.OTHER.ordinal()) {
			popActivity.openPayPage();
		}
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
		if (AccountManager.getUserType() == UserType.ZJTELE.ordinal()) {
			this.messageResId = R.string.pay_notice_zjtele;
		} else {
			this.messageResId = R.string.pay_notice_other;
		}
		this.confirmResId = R.string.pay2;
	}
}
