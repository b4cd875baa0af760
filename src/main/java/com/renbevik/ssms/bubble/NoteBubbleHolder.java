/*
 * Binds a note bubble row. findViews fills the shared message views and the note content text from
 * the layout, so the inherited methods can update status, security, deletion and selection.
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

public class NoteBubbleHolder extends BaseMessageHolder
{
	public TextView noteContent;
	
	/**
	 * All fields stay null until this runs, so calling an update method first would dereference
	 * null.
	 */
	public void findViews( View layout )
	{
		dateText = (TextView) layout.findViewById(R.id.bubble_date_tv);
		timeText = (TextView) layout.findViewById(R.id.bubble_time_tv);
		
		// The note body has its own id. bubble_ll below is stored as a plain View without a cast,
		// so any view type in the layout works for it.
		noteContent = (TextView) layout.findViewById(R.id.bubble_note_content_tv);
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
		
		selectBox = (CheckBox) layout.findViewById(R.id.mx_compose_bubble_cb);
	}
}
