/*
 * Opens contact details for a message's number when the row is tapped outside selection mode. In a
 * single conversation the number is the sender; otherwise it is the message address. A number with
 * no stored contact opens a prefilled ContactNewActivity, and a known one opens
 * ContactInfoActivity.
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.ui.contact.ContactInfoActivity;
import com.renbevik.ssms.ui.contact.ContactNewActivity;
import com.renbevik.ssms.utils.ContactUtils2;

class ContactClickListener implements OnClickListener {
	final MessageListAdapter owner;
	private final Message2 item;
	private final CheckBox checkBox;

	ContactClickListener(MessageListAdapter owner, Message2 item,
			CheckBox checkBox) {
		super();
		this.owner = owner;
		this.item = item;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		if (owner.linkMovementDisabled) {
			// 设置checkbox值
			boolean isSelected = item.isSelected();
			if (isSelected) {
				item.setSelected(false);
				checkBox.setChecked(false);
				return;
			}
			item.setSelected(true);
			checkBox.setChecked(true);
		} else {
			String phoneNum = item.getAddress();
			if (owner.isSingle) {
				phoneNum = item.getSender();
			}
			String name = ContactUtils2.getContactName(phoneNum);
			Intent intent;
			if (!ContactDao.exists(phoneNum)) {
				intent = new Intent(owner.context, ContactNewActivity.class);
				// A looked-up name equal to the number is passed as blank. For example, 5551234
				// looked up as 5551234 gives an empty name field.
				intent.putExtra("key_contact_name", name.equals(phoneNum) ? ""
						: name);
				intent.putExtra("key_contact_number", phoneNum);
				owner.context.startActivity(intent);
			} else {
				intent = new Intent(owner.context, ContactInfoActivity.class);
				// Here the number goes under key_number with key_is_contact_data set to false, not
				// under the keys the new-contact form takes.
				intent.putExtra("key_is_contact_data", false);
				intent.putExtra("key_number", phoneNum);
				owner.context.startActivity(intent);
			}
		}
	}
}
