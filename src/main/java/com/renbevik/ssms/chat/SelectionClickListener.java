/*
 * Acts only in selection mode, toggling the message's selected flag and its CheckBox together.
 * Outside selection mode a tap does nothing.
 */
package com.renbevik.ssms.chat;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

class SelectionClickListener implements OnClickListener {
	final MessageListAdapter owner;
	private final Message2 item;
	private final CheckBox checkBox;

	SelectionClickListener(MessageListAdapter owner, Message2 item,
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
			// The selected flag and the checked state always change as a pair, so the CheckBox
			// keeps matching the message.
			if (isSelected) {
				item.setSelected(false);
				checkBox.setChecked(false);
				return;
			}
			item.setSelected(true);
			checkBox.setChecked(true);
		}
	}
}
