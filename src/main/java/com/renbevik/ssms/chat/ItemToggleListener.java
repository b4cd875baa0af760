/*
 * Toggles a message's selection and its checkbox on each click, but only while the owner's
 * linkMovementDisabled is true.
 */
package com.renbevik.ssms.chat;

import android.view.View;
import android.widget.CheckBox;

class ItemToggleListener implements View.OnClickListener {
	
	final MessageListAdapter owner;
	private final Message2 message;
	private final CheckBox checkBox;

	ItemToggleListener(MessageListAdapter owner, Message2 message, CheckBox checkBox) {
		this.owner = owner;
		this.message = message;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View view) {
		// When linkMovementDisabled is false, the click is ignored.
		if (owner.linkMovementDisabled) {
			if (message.isSelected()) {
				message.setSelected(false);
				checkBox.setChecked(false);
			} else {
				message.setSelected(true);
				checkBox.setChecked(true);
			}
		}
	}
}
