/*
 * Caches one attachment cell's thumbnail, label and play-icon views so recycled cells skip
 * lookups.
 */
package com.renbevik.ssms.note;

import android.widget.ImageView;
import android.widget.TextView;

class AttachmentViewHolder {
	final AttachmentAdapter adapter;

	ImageView imageView;
    TextView labelView;
    ImageView playIcon;

	AttachmentViewHolder(AttachmentAdapter attachmentadapter) {
        adapter = attachmentadapter;
	}
}
