/*
 * Caches the label view of one attachment row, along with the adapter that created it.
 */
package com.renbevik.ssms.ui.favourite;

import android.widget.TextView;

class AttachmentViewHolder {
	AttachmentViewHolder(AttachmentAdapter favouritePhotoAdapter) {
		this.adapter = favouritePhotoAdapter;
	}

	TextView label;

	final AttachmentAdapter adapter;
}
