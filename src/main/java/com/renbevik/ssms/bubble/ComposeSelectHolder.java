/*
 * Holds a lighter selectable row. It extends BaseHolder directly, so it has only date, time,
 * portrait, sender and checkbox views, with none of the status, delete or security handling.
 */
package com.renbevik.ssms.bubble;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.Message2;
import com.pkmmte.view.CircularImageView;

public class ComposeSelectHolder extends BaseHolder
{
	public TextView dateText;
	public TextView timeText;
	
	public	CircularImageView portraitImage;
	public	TextView senderText;
	
	public CheckBox selectBox;
	
	public void findViews( View layout )
	{
		dateText = (TextView) layout.findViewById(R.id.bubble_date_tv);
		timeText = (TextView) layout.findViewById(R.id.bubble_time_tv);
		
		portraitImage = (CircularImageView) layout.findViewById(R.id.bubble_portrait_iv);
		senderText = (TextView) layout.findViewById(R.id.bubble_sender_tv);
		
		selectBox = (CheckBox) layout.findViewById(R.id.mx_compose_bubble_cb);
	}
	
	/**
	 * Follows the same rule as BaseMessageHolder.updateSelection; it is repeated here because this
	 * class does not inherit from that one.
	 */
	public void updateSelection( Message2 message, boolean withCheckBox )
	{
		if ( withCheckBox )
		{
			selectBox.setVisibility( View.VISIBLE );
			selectBox.setChecked(message.isSelected());
		}
		else
		{
			selectBox.setVisibility( View.GONE );
		}
	}
}
