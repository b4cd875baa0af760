/*
 * Binds a video bubble row: a content image and a play icon, plus the shared message views.
 * findViews assigns all of them from the row's layout so the inherited update methods can use
 * them.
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

public class VideoBubbleHolder extends BaseMessageHolder
{
	public ImageView contentImage;
	public ImageView playIcon;
	
	public void findViews( View layout )
	{
		dateText = (TextView) layout.findViewById(R.id.bubble_date_tv);
		timeText = (TextView) layout.findViewById(R.id.bubble_time_tv);
		
		// Shares bubble_content_iv with TextBubbleHolder's image content; the play icon id is
		// looked up only here.
		contentImage = (ImageView) layout.findViewById(R.id.bubble_content_iv);
		playIcon = (ImageView) layout.findViewById(R.id.bubble_content_play_iv);
		bubbleLayout = layout.findViewById(R.id.bubble_ll);
		
		// updateStatus, showUnread and updateDelete use the status and delete views found here
		// without null checks.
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
		
		selectBox = (CheckBox) layout.findViewById(R.id.mx_compose_bubble_cb);
	}
}
