/*
 * Handles a tap on a message row whose attachment plays through the adapter's audioPlayer.
 * Selection mode toggles the message and its CheckBox. Otherwise playback starts only when storage
 * is available and the attachment is reported available, and the image and badge views are handed
 * to the player. The message is not marked read here.
 */
package com.renbevik.ssms.chat;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.renbevik.ssms.utils.StorageUtils;

class LocationItemClickListener implements OnClickListener {
	final MessageListAdapter owner;
	private final Message2 item;
	private final CheckBox checkBox;
	private final ImageView imageView;
	private final ImageView badgeView;

	LocationItemClickListener(MessageListAdapter owner, Message2 item,
			CheckBox checkBox, ImageView imageView, ImageView badgeView) {
		super();
		this.owner = owner;
		this.item = item;
		this.checkBox = checkBox;
		this.imageView = imageView;
		this.badgeView = badgeView;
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
			if (!StorageUtils.isStorageAvailable()
					|| !StorageUtils.isFileAvailable(item.getAttachment())) {
				return;
			}
			owner.audioPlayer.play(item, imageView, badgeView);
		}
	}
}
