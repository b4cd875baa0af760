/*
 * Handles a tap on a group file message row. Selection mode toggles the message and its CheckBox.
 * Otherwise the message is marked read, and GroupFileActivity opens with the raw body and the
 * address as extras.
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.renbevik.ssms.ui.compose.GroupFileActivity;

class GroupFileClickListener implements OnClickListener {
	final MessageListAdapter owner;
	private final Message2 item;
	private final CheckBox checkBox;

	GroupFileClickListener(MessageListAdapter owner, Message2 item,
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
			owner.markAsRead(item);
			// Unlike the attachment listeners, no storage check is made before opening.
			Intent _intent = new Intent(owner.context, GroupFileActivity.class);
			_intent.putExtra("body", item.getBody());
			_intent.putExtra("address", item.getAddress());
			owner.context.startActivity(_intent);
		}
	}
}
