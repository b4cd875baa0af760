/*
 * Binds a business-card bubble row. findViews fills every shared BaseMessageHolder view plus the
 * card's portrait, name and number from one inflated layout, after which the inherited update
 * methods can run on this row.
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

public class BusinessCardHolder extends BaseMessageHolder
{
	public CircularImageView contactPortrait;
	public TextView contactName;
	public TextView contactNumber;
	
	/**
	 * Each lookup searches only this layout by resource id. An id missing from the layout leaves
	 * its field null, and an inherited update method would then fail on that field.
	 */
	public void findViews( View layout )
	{
		dateText = (TextView) layout.findViewById(R.id.bubble_date_tv);
		timeText = (TextView) layout.findViewById(R.id.bubble_time_tv);
		
		contactPortrait = (CircularImageView) layout.findViewById(R.id.bubble_bc_portrait_iv);
		contactName = (TextView) layout.findViewById(R.id.bubble_bc_name_tv);
		contactNumber = (TextView) layout.findViewById(R.id.bubble_bc_number_tv);
		bubbleLayout = layout.findViewById(R.id.bubble_ll);
		
		statusIcon = (ImageView) layout.findViewById(R.id.bubble_status_iv);
		statusLayout = layout.findViewById(R.id.bubble_status_ll);
		statusText = (TextView) layout.findViewById(R.id.bubble_status_tv);
		statusProgress = (ProgressBar) layout.findViewById(R.id.bubble_status_pb);
		
		progressLayout = (LinearLayout) layout.findViewById(R.id.bubble_progress_ll);
		progressText = (TextView) layout.findViewById(R.id.bubble_progress_tv);
		progressBar = (ProgressBar) layout.findViewById(R.id.bubble_progress_pb);
		
		portraitImage = (CircularImageView) layout.findViewById(R.id.bubble_portrait_iv);
		senderText = (TextView) layout.findViewById(R.id.bubble_sender_tv);
		
		securityIcon = (ImageView) layout.findViewById(R.id.bubble_security_iv);
	
		deleteLayout = (LinearLayout) layout.findViewById(R.id.bubble_item_delete_ll);
		deleteText = (TextView) layout.findViewById(R.id.bubble_item_delete_tv);
		deleteIcon = (ImageView) layout.findViewById(R.id.bubble_item_delete_iv);
	
		// This checkbox id carries the compose prefix that ComposeSelectHolder also uses, so both
		// holder kinds find their selection box under one id.
		selectBox = (CheckBox) layout.findViewById(R.id.mx_compose_bubble_cb);
	}
}
