/*
 * Holds the views of one list row for GroupShareListAdapter. Nothing here assigns the view fields,
 * so they start null and only the adapter link is set at construction.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ShareViewHolder {
    Button actionButton;
    ImageView avatarView;
    TextView sizeView;
    TextView statusView;
    TextView timeView;
    TextView titleView;
    View rootView;
    final GroupShareListAdapter adapter;

    ShareViewHolder(GroupShareListAdapter adapter) {
        this.adapter = adapter;
    }
}
