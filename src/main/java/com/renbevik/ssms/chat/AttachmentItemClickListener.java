/*
 * Handles a tap on an attachment row. Selection mode toggles the message and its CheckBox.
 * Otherwise, if storage is available, AttachmentActivity starts with the message wrapped in an
 * AudioMessage, and the message is not marked read.
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.soldarex.http.download.AudioMessage;
import com.renbevik.ssms.ui.compose.AttachmentActivity;
import com.renbevik.ssms.utils.StorageUtils;

class AttachmentItemClickListener implements OnClickListener {
	final MessageListAdapter owner;
	private final Message2 item;
	private final CheckBox checkBox;

	AttachmentItemClickListener(MessageListAdapter owner, Message2 item,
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
			// Deselecting returns at once, so the select steps below run only for an unselected
			// row.
			if (isSelected) {
				item.setSelected(false);
				checkBox.setChecked(false);
				return;
			}
			item.setSelected(true);
			checkBox.setChecked(true);
		} else {
			// Missing storage ends the tap quietly, and no activity is started.
			if (!StorageUtils.isStorageAvailable()) {
				return;
			}
			AudioMessage audioMessage = new AudioMessage(item);
			Intent intent = new Intent(owner.getContext(),
					AttachmentActivity.class);
			intent.putExtra("key_download_message", audioMessage);
			owner.getContext().startActivity(intent);
		}
	}
}
