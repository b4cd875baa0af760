/*
 * Opens the picture viewer for an image message row tapped outside selection mode. In selection
 * mode it toggles the message and its CheckBox instead.
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.renbevik.ssms.ui.compose.viewer.picture.PictureListHolder;
import com.renbevik.ssms.ui.compose.viewer.picture.PictureViewActivity;

class PictureItemClickListener implements OnClickListener {
	final MessageListAdapter owner;
	private final Message2 item;
	private final CheckBox checkBox;

	PictureItemClickListener(MessageListAdapter owner, Message2 item,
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
			// 打开图片查看窗口
			Intent _intent = new Intent(owner.getContext(),
					PictureViewActivity.class);
			// The image list goes through the static PictureListHolder rather than the intent, so
			// it must be set before the activity starts. The starting position is
			// owner.imageCount, read right after getImageMessages(item) runs.
			PictureListHolder.setItems(owner.getImageMessages(item));
			_intent.putExtra("current", owner.imageCount);
			_intent.putExtra("conversation_type", owner.mode);
			owner.getContext().startActivity(_intent);
		}
	}
}
