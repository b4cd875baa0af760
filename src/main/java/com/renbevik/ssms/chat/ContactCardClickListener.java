/*
 * Handles a tap on a contact-card message row. Selection mode toggles the message and its
 * CheckBox. Otherwise the JSON body is read for name, number and portrait, and
 * ComposeViewBCActivity opens with them. Unlike ComposeBCClickListener, it does not mark the
 * message read.
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.renbevik.ssms.ui.compose.ComposeViewBCActivity;

import org.json.JSONObject;

class ContactCardClickListener implements OnClickListener {
	final MessageListAdapter owner;
	private final Message2 item;
	private final CheckBox checkBox;

	ContactCardClickListener(MessageListAdapter owner, Message2 item,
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
			Intent _intent = new Intent(owner.context,
					ComposeViewBCActivity.class);
			// A body that fails to parse is only printed, and no activity starts.
			try {
				JSONObject jsonObject = new JSONObject(item.getBody());
				String name = "";
				// Missing or null keys fall back to empty strings, so a card with only a number
				// still opens, with a blank name and portrait.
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
