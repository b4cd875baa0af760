/*
 * Binds a file bubble row with a thumbnail, file name and file size on top of the shared message
 * views. findViews is the only place its fields are assigned, and the inherited update methods
 * read them afterward.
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

public class FileBubbleHolder extends BaseMessageHolder
{
	public	ImageView thumbnail;
	public TextView fileName;
	public TextView fileSize;
	
	public void findViews( View layout )
	{
		dateText = (TextView) layout.findViewById(R.id.bubble_date_tv);
		timeText = (TextView) layout.findViewById(R.id.bubble_time_tv);
		
		// The three file views use ids with the gs prefix, which are distinct from the content ids
		// that the text and video holders look up.
		thumbnail = (ImageView) layout.findViewById(R.id.bubble_gs_thumbnail_iv);
		bubbleLayout = layout.findViewById(R.id.bubble_ll);
		fileName = (TextView) layout.findViewById(R.id.bubble_gs_name_tv);
		fileSize = (TextView) layout.findViewById(R.id.bubble_gs_size_tv);
		
		// From here on the ids match those of the other bubble holders, so the BaseMessageHolder
		// logic finds the same views in every bubble layout.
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
