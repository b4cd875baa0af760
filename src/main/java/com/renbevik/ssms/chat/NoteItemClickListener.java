/*
 * Opens a note viewer for a message row tapped outside selection mode, choosing the viewer by
 * where the attachment is stored. Selection mode toggles the message and its CheckBox. The message
 * is not marked read.
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.compose.ViewOldNoteActivity;
import com.renbevik.ssms.ui.favourite.ViewNoteAtcivity;

class NoteItemClickListener implements OnClickListener {
	final MessageListAdapter owner;
	private final Message2 item;
	private final CheckBox checkBox;

	NoteItemClickListener(MessageListAdapter owner, Message2 item,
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
			Intent _intent;
			// Attachments under SDCardManager.hiddenAppDir open in ViewNoteAtcivity, and any other
			// path opens in ViewOldNoteActivity.
			if (item.getAttachment().startsWith(SDCardManager.hiddenAppDir)) {
				_intent = new Intent(owner.context, ViewNoteAtcivity.class);
			} else {
				_intent = new Intent(owner.context, ViewOldNoteActivity.class);
			}
			_intent.putExtra("key_message", item);
			owner.context.startActivity(_intent);
		}
	}
}
