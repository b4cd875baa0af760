/*
 * Click handler for a message row. In selection mode (linkMovementDisabled true) it toggles the
 * message's selection and its checkbox, then stops. Otherwise it marks the message read through
 * the owner and opens ComposeHistoryViewActivity with the message under "key_message".
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.renbevik.ssms.ui.compose.ComposeHistoryViewActivity;

class MessageOpenClickListener implements View.OnClickListener {
	
	final MessageListAdapter owner;
	private final Message2 message;
	private final CheckBox checkBox;

	MessageOpenClickListener(MessageListAdapter owner, Message2 message, CheckBox checkBox) {
		this.owner = owner;
		this.message = message;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View view) {
		if (owner.linkMovementDisabled) {
			if (message.isSelected()) {
				message.setSelected(false);
				checkBox.setChecked(false);
			} else {
				message.setSelected(true);
				checkBox.setChecked(true);
			}
			return;
		}
		// Marking the message read comes before the activity starts, so it still takes effect if
		// the launch throws.
		owner.markAsRead(message);
		Intent intent = new Intent(owner.context, ComposeHistoryViewActivity.class);
		intent.putExtra("key_message", message);
		owner.context.startActivity(intent);
	}
}
