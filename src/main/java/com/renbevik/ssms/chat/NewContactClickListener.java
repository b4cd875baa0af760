/*
 * Opens ContactNewActivity for a message's number when the row is tapped outside selection mode,
 * whether or not the number is already a contact. In selection mode it toggles the message and its
 * CheckBox instead.
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.renbevik.ssms.ui.contact.ContactNewActivity;
import com.renbevik.ssms.utils.ContactUtils2;

class NewContactClickListener implements OnClickListener {
	final MessageListAdapter owner;
	private final Message2 item;
	private final CheckBox checkBox;

	NewContactClickListener(MessageListAdapter owner, Message2 item,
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
			// In a single conversation the sender's number is used instead of the message address.
			if (owner.isSingle) {
				phoneNum = item.getSender();
			}
			String name = ContactUtils2.getContactName(phoneNum);
			Intent intent = new Intent(owner.context, ContactNewActivity.class);
			// A looked-up name equal to the number is sent as blank, so the form never shows the
			// number as the name.
			intent.putExtra("key_contact_name", name.equals(phoneNum) ? ""
					: name);
			intent.putExtra("key_contact_number", phoneNum);
			owner.context.startActivity(intent);
		}
	}
}
