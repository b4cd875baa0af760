/*
 * Handles a tap on a note message row. Selection mode toggles the message and its CheckBox.
 * Otherwise the message is marked read, and one of two note viewers opens with the whole message
 * passed under key_message. The viewer is chosen by how SmileyUtils classifies the body.
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.renbevik.ssms.ui.compose.ViewOldNoteActivity;
import com.renbevik.ssms.ui.favourite.ViewNoteAtcivity;
import com.renbevik.ssms.utils.JsonType;
import com.renbevik.ssms.utils.SmileyUtils;

class JsonItemClickListener implements OnClickListener {
	final MessageListAdapter owner;
	private final Message2 item;
	private final CheckBox checkBox;

	JsonItemClickListener(MessageListAdapter owner, Message2 item,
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
			Intent _intent;
			// A body that SmileyUtils classifies as a JSON object goes to ViewNoteAtcivity. Any
			// other result goes to ViewOldNoteActivity.
			if (SmileyUtils.getJsonType(item.getBody()) == JsonType.JSON_TYPE_OBJECT) {
				_intent = new Intent(owner.context, ViewNoteAtcivity.class);
			} else {
				_intent = new Intent(owner.context, ViewOldNoteActivity.class);
			}
			_intent.putExtra("key_message", item);
			owner.context.startActivity(_intent);
		}
	}
}
