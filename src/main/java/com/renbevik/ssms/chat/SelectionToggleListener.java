/*
 * Flips a message's selected state and sets its checkbox to match on each click, but only while
 * the owner's linkMovementDisabled is true.
 */
package com.renbevik.ssms.chat;

import android.view.View;
import android.widget.CheckBox;

class SelectionToggleListener implements View.OnClickListener {
	
	final MessageListAdapter owner;
	private final Message2 message;
	private final CheckBox checkBox;

	SelectionToggleListener(MessageListAdapter owner, Message2 message, CheckBox checkBox) {
		this.owner = owner;
		this.message = message;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View view) {
		// With linkMovementDisabled false, nothing changes.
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
