/*
 * Passes the add-contact result to AddContactActivity on the handler's thread. Code 21 shows a
 * failure toast. Code 20 shows a success toast, refreshes the contact manager and closes the
 * screen. Other codes are ignored.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

/**
 * Description: 添加联系人处理器<br />
 * 
 *
 */
class AddContactHandler extends Handler {

	final AddContactActivity addContactActivity;

	AddContactHandler(AddContactActivity addContactActivity) {
		this.addContactActivity = addContactActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 21:
			// 添加失败
			addContactActivity.showToast(R.string.add_contact_failed);
			break;
		case 20:
			// 添加成功
			addContactActivity.showToast(R.string.add_contact_success);
			// 刷新联系人
			addContactActivity.contactManager.refreshContacts();
			// 结束界面
			addContactActivity.finish();
			break;
		}
	}
}
