/*
 * Handles a tap on a business-card message row. In selection mode the tap toggles the message's
 * selected flag and the CheckBox. Otherwise the message is marked read, and ComposeViewBCActivity
 * opens with the card's number, name and portrait read from the JSON body.
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.renbevik.ssms.ui.compose.ComposeViewBCActivity;

import org.json.JSONObject;

class ComposeBCClickListener implements OnClickListener {
	final MessageListAdapter owner;
	private final Message2 item;
	private final CheckBox checkBox;

	ComposeBCClickListener(MessageListAdapter owner, Message2 item,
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
			// 将消息标记为已读
			owner.markAsRead(item);
			// 打开查看撰写消息（名片）
			Intent _intent = new Intent(owner.context,
					ComposeViewBCActivity.class);
			// Any parse failure, including a body that is not a JSON object, is printed and the
			// activity is not started. The message still stays marked read.
			try {
				JSONObject jsonObject = new JSONObject(item.getBody());
				String name = "";
				// An absent or JSON-null key leaves its field as an empty string, so no extra is
				// ever null.
				if (!jsonObject.isNull("name")) {
					name = jsonObject.getString("name");
				}
				String portrait = "";
				String number = "";
				if (!jsonObject.isNull("number")) {
					number = jsonObject.getString("number");
				}
				if (!jsonObject.isNull("portrait")) {
					portrait = jsonObject.getString("portrait");
				}
				_intent.putExtra("key_contact_number", number);
				_intent.putExtra("key_contact_name", name);
				_intent.putExtra("key_contact_portrait_id", portrait);
				owner.context.startActivity(_intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
