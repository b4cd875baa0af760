/*
 * Caches every view of a full message bubble in holder fields, so a bound bubble can set date,
 * time, text, portrait, sender, delivery status, progress, security icon, delete controls and
 * selection state without repeated lookups.
 */
package com.renbevik.ssms.bubble;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.pkmmte.view.CircularImageView;

public class FullBubbleViewHolder extends BaseMessageHolder {
	
	/**
	 * The only field declared here; the others are inherited and assigned in findViews.
	 */
	public TextView contentView;
	
	/**
	 * Must run once on the inflated bubble view before any field is used; an id absent from the
	 * layout leaves its field null, because findViewById returns null for it.
	 */
	@Override
	public void findViews(View view) {
		dateText = (TextView) view.findViewById(R.id.bubble_date_tv);
		timeText = (TextView) view.findViewById(R.id.bubble_time_tv);
		contentView = (TextView) view.findViewById(R.id.bubble_content_tv);
		portraitImage = (CircularImageView) view.findViewById(R.id.bubble_portrait_iv);
		senderText = (TextView) view.findViewById(R.id.bubble_sender_tv);
		
		bubbleLayout = view.findViewById(R.id.bubble_ll);
		statusIcon = (ImageView) view.findViewById(R.id.bubble_status_iv);
		statusLayout = view.findViewById(R.id.bubble_status_ll);
		statusText = (TextView) view.findViewById(R.id.bubble_status_tv);
		statusProgress = (ProgressBar) view.findViewById(R.id.bubble_status_pb);
		
		progressLayout = (LinearLayout) view.findViewById(R.id.bubble_progress_ll);
		progressText = (TextView) view.findViewById(R.id.bubble_progress_tv);
		progressBar = (ProgressBar) view.findViewById(R.id.bubble_progress_pb);
		securityIcon = (ImageView) view.findViewById(R.id.bubble_security_iv);
		
		deleteLayout = (LinearLayout) view.findViewById(R.id.bubble_item_delete_ll);
		deleteText = (TextView) view.findViewById(R.id.bubble_item_delete_tv);
		deleteIcon = (ImageView) view.findViewById(R.id.bubble_item_delete_iv);
		
		selectBox = (CheckBox) view.findViewById(R.id.mx_compose_bubble_cb);
	}
	
}
