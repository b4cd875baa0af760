/*
 * Per-row view cache stored as a list item's tag so binding can reuse the looked-up child views;
 * callLogId carries the row's call-log _ID.
 */
package com.soldarex.mihua.ui.contact;

import android.widget.ImageView;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;

public class CallLogViewHolder {
    int callLogId;
    ImageView historyIcon;
    TextView typeText;
    TextView dateText;
    TextView durationText;
    String phoneNumber;
    CircularImageView portrait;
    TextView nameView;
    ImageView iconView;
}
