/*
 * Draws the shared parts of a message bubble row. A subclass's findViews fills the public view
 * fields from its layout, and the update methods then set visibility, text, icons and colors on
 * those views from a Message2. updateStatus and showUnread write the same status views, so
 * whichever runs last decides what the row shows. No update method checks for null views, so
 * findViews must run on the row first.
 */
package com.renbevik.ssms.bubble;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.TimeUtils;
import com.pkmmte.view.CircularImageView;

public abstract class BaseMessageHolder extends BaseHolder
{
	/**
	 * Every view field starts null, and BaseHolder.findViews assigns none of them, so each
	 * subclass's findViews must set them before any update method runs.
	 */
	public TextView dateText;
	public TextView timeText;
	
	public View bubbleLayout;
	
	public ImageView statusIcon;
	public View statusLayout;
	public TextView statusText;
	public ProgressBar statusProgress;
	
	public LinearLayout progressLayout;
	public TextView progressText;
	public ProgressBar progressBar;
	
	public	CircularImageView portraitImage;
	public	TextView senderText;
	
	public ImageView securityIcon;

	public LinearLayout deleteLayout;
	public TextView deleteText;
	public ImageView deleteIcon;
	
	public CheckBox selectBox;
	
	private final Logger logger = new Logger( "BaseMessageHolder", true );
	
	public void updateSecurity( Message2 message )
	{
		int security = message.getSecurityLevel();
		
		// Incoming messages keep the icon's space with INVISIBLE, while outgoing ones collapse it
		// with GONE. The block below can only turn the icon on for incoming messages, so an
		// outgoing bubble never shows it.
		if ( message.isIncoming() )
		{
			securityIcon.setVisibility( View.INVISIBLE );
		}
		else
		{
			securityIcon.setVisibility( View.GONE );
		}
		
		int status = message.getStatus();
		
		// read, arrived (3 or 5) or send failed
		if ( message.isIncoming() && ( status == 0 || status == 3 ||
				status == 5 || status == 4 ) )
		{
			// A level that matches none of the three constants leaves the icon hidden as set
			// above. For example, an incoming message with status 3 and LEVEL_TIMELY shows the
			// timely drawable.
			if ( security == SendTiming.LEVEL_PROTECTED )
			{
				securityIcon.setImageResource(R.drawable.mx_message_bubble_security_protected);
				securityIcon.setVisibility( View.VISIBLE );
				logger.debug( "protected" );
			}
			else if ( security == SendTiming.LEVEL_TIMELY )
			{
				logger.debug( "timely" );
				securityIcon.setImageResource( R.drawable.mx_message_bubble_security_timely );
				securityIcon.setVisibility( View.VISIBLE );
			}
			else if ( security == SendTiming.LEVEL_TIMING )
			{
				logger.debug( "timing" );
				securityIcon.setImageResource( R.drawable.mx_message_bubble_security_timing );
				securityIcon.setVisibility( View.VISIBLE );
			}
		}
	}
	
	public void updateStatus( Message2 message, boolean isGroup )
	{
		String address = message.getAddress();
		int status = message.getStatus();
		
		int addressCount = ContactUtils2.countAddresses( address );
		
		// The checks run in this order: statuses 2 and 4, then the recipient match, then several
		// addresses, then 0, then 3 or 5. A status that matches none of them, such as 1, changes
		// no view here.
		if ( status == 2 )
		{
			statusLayout.setVisibility( View.GONE );
			statusProgress.setVisibility( View.VISIBLE );
			logger.debug( "ST_SENDING" );
		}
		else if ( status == 4 )
		{
			logger.debug( "ST_SEND_FAILED" );
			statusLayout.setVisibility( View.VISIBLE );
			statusText.setVisibility( View.GONE );
			statusIcon.setVisibility( View.VISIBLE );
			statusProgress.setVisibility( View.GONE );
		}
		else
		{
			String isRead = message.isRead();
			// One trailing semicolon is stripped before comparing, so address "123" with isRead
			// "123;" matches and hides both status views. The match only counts when
			// countAddresses returns exactly 1.
			if ( null != isRead && addressCount == 1 && address.equals( isRead.replaceAll( ";$", "" ) ) )
			{
				logger.debug( "isNotExists" );
				statusLayout.setVisibility( View.GONE );
				statusProgress.setVisibility( View.GONE );
			}
			else if ( addressCount > 1 )
			{
				logger.debug( "addressCount" );
				statusLayout.setVisibility( View.VISIBLE );
				// INVISIBLE keeps the text's space in the layout while showing nothing, unlike the
				// GONE used for the icon.
				statusText.setVisibility( View.INVISIBLE );
				statusIcon.setVisibility( View.GONE );
				statusProgress.setVisibility( View.GONE );
			}
			else if ( status == 0 )
			{
				logger.debug( "ST_READ" );
				statusLayout.setVisibility( View.VISIBLE );
				statusText.setVisibility( View.VISIBLE );
				statusIcon.setVisibility( View.GONE );
				statusProgress.setVisibility( View.GONE );
				if ( isGroup )
				{
					// In a group the read count is appended, so 3 readers gives "已读(3)".
					statusText.setText( "已读(" + message.getReadUserCount() + ")" );
				}
				else
				{
					statusText.setText( "已读" );
				}
				statusText.setTextColor( statusText.getResources().getColor( R.color.mx_message_status_text_color_read ) );
			}
			else if ( status == 3 || status == 5 )
			{
				logger.debug( "ST_SERVER_ARRIVED" );
				statusLayout.setVisibility( View.VISIBLE );
				statusIcon.setVisibility( View.GONE );
				statusProgress.setVisibility( View.GONE );
				statusText.setVisibility( View.VISIBLE );
				statusText.setText( "已发送" );
				statusText.setTextColor( statusText.getResources().getColor( R.color.mx_message_status_text_color_other ) );
			}
		}
	}

	public void showUnread( Message2 message_ )
	{
		// Only status 1 shows the unread icon. Any other status hides the whole status area and
		// the spinner, which also undoes whatever updateStatus showed there.
		int messageStatus = message_.getStatus();
		// unread
		if( messageStatus == 1 )
		{
			statusLayout.setVisibility( View.VISIBLE );
			statusIcon.setVisibility( View.VISIBLE );
			statusIcon.setImageResource( R.drawable.mx_compose_bubble_unread );
		}
		else
		{
			statusLayout.setVisibility( View.GONE );
			statusProgress.setVisibility( View.GONE );
		}
	}
	
	public void updateDelete( Message2 message, boolean isGroup )
	{
		MessageType type = message.getType();
		// System messages return before any delete view is touched, so those views keep whatever
		// state they already had.
		if ( type == MessageType.SYS_MESSAGE )
		{
			return;
		}

		int level = message.getDeleteStatus();
		switch( level )
		{
		case 1:
			// In state 1 only incoming messages show the notice. A group shows the deleted-user
			// count; otherwise the "%s" is filled with getDeleteTimestamp formatted by
			// TimeUtils.formatShortTime.
			if ( message.isIncoming() )
			{
				deleteLayout.setVisibility( View.VISIBLE );
				deleteIcon.setVisibility( View.VISIBLE );
				if ( isGroup )
				{
					deleteText.setText( "已删除(" + message.getDeletedUserCount() + ")" );
				}
				else
				{
					deleteText.setText( String.format( "已于%s删除", TimeUtils.formatShortTime(message.getDeleteTimestamp() ) ) );
				}
			}
			else
			{
				deleteLayout.setVisibility( View.GONE );
			}
			break;

		case 2:
			// In state 2 the pending-delete text shows only for incoming messages outside a group,
			// with the icon hidden. Outgoing or group messages hide the whole area.
			if ( !message.isIncoming() || isGroup)
			{
				deleteLayout.setVisibility( View.GONE );
			}
			else
			{
				deleteLayout.setVisibility( View.VISIBLE );
				deleteText.setVisibility( View.VISIBLE );
				deleteText.setText( "正在尝试删除" );
				deleteIcon.setVisibility( View.GONE );
			}
			break;
			
		default:
			deleteLayout.setVisibility( View.GONE );
			break;
		}
	}
	
	public void updateSelection( Message2 message, boolean withCheckBox )
	{
		// The checked state is read from message.isSelected each time this runs, so the box
		// mirrors the message rather than keeping its own state.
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
