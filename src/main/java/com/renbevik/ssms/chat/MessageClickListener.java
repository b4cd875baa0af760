/*
 * Click handler for one row of the message list. In selection mode, when the owner's
 * linkMovementDisabled is set, a click toggles the message's selected flag and its checkbox
 * together. Otherwise it puts the image messages in PictureListHolder and opens
 * PictureViewActivity at owner.imageCount.
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.renbevik.ssms.ui.compose.viewer.picture.PictureListHolder;
import com.renbevik.ssms.ui.compose.viewer.picture.PictureViewActivity;

class MessageClickListener implements View.OnClickListener {
	final MessageListAdapter owner;
	private final Message2 message;
	private final CheckBox checkBox;

	MessageClickListener(MessageListAdapter owner, Message2 message, CheckBox checkBox) {
		this.owner = owner;
		this.message = message;
		this.checkBox = checkBox;
	}

	public void onClick(View v) {
		if (owner.linkMovementDisabled) {
			// The flag and the checkbox are always set to the same value, which keeps the model
			// and the view in step.
			if (message.isSelected()) {
				message.setSelected(false);
				checkBox.setChecked(false);
			} else {
				message.setSelected(true);
				checkBox.setChecked(true);
			}
		} else {
			Intent intent = new Intent(owner.getContext(), PictureViewActivity.class);
			// The list goes into the static holder before the activity starts, because the intent
			// carries only the index and the conversation type.
			PictureListHolder.setItems(owner.getImageMessages(message));
			intent.putExtra("current", owner.imageCount);
			intent.putExtra("conversation_type", owner.mode);
			owner.getContext().startActivity(intent);
		}
	}
}
