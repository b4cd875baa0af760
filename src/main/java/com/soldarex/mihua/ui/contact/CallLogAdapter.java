/*
 * Binds call-log cursor rows to list items. newView inflates a row and stores a CallLogViewHolder
 * in its tag. bindView reads that holder back, so it depends on every view having come from
 * newView. For the cursor's current row, bindView loads the number, then looks up a portrait path
 * and a display name for it. It then picks the icon, colors and type label by call type and
 * formats the date.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarex.changliao.contact.ContactUtils;
import com.soldarex.changliao.utils.CallUtils;
import com.soldarex.changliao.utils.DateFormatUtils;
import com.soldarex.changliao.utils.StringUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.ImageUtils;
import com.pkmmte.view.CircularImageView;

import java.io.File;

public class CallLogAdapter extends CursorAdapter
{
	/**
	 * Passes the cursor straight to CursorAdapter, which moves it to each row before calling
	 * bindView.
	 */
	public CallLogAdapter(Context context, Cursor c)
	{
		super(context, c);
	}
	
	@Override
    public void bindView(View view, Context context, final Cursor cursor)
    {
		final CallLogViewHolder viewHolder = (CallLogViewHolder) view.getTag();
	
        // Column indexes are looked up by name on each bind, so the cursor must carry the DATE,
        // TYPE, _ID and NUMBER columns of CallLog.Calls.
        final long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
        final int type =  cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
        viewHolder.callLogId = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
        // The raw number goes through CallUtils.getCallPhone before it is stored, and that stored
        // value is what the portrait and name lookups below receive.
        viewHolder.phoneNumber = CallUtils.getCallPhone(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));

    	String path = ContactUtils2.getPhoneLabel(viewHolder.phoneNumber);
    	// A non-blank path is loaded as a file URI. Otherwise the default 96 portrait is set,
    	// which also replaces a portrait left from an earlier row in a recycled view.
    	if (!StringUtils.blankString(path))
    	{
    		viewHolder.portrait.setImageURI(Uri.fromFile(new File(path)));
    	}
    	else
    	{
    		viewHolder.portrait.setImageDrawable(ImageUtils.getDrawableById(context, R.drawable.mx_default_portrait_96));
    	}

		viewHolder.nameView.setText(ContactUtils.getNameByAddress(viewHolder.phoneNumber, context));

        // Missed calls draw name, type and date in the missed color. Incoming and outgoing calls
        // use the normal name color, and the normal type color for type and date. Any other type
        // value matches no branch, so the icon, colors and type text keep whatever the view showed
        // before.
        if (type == Calls.MISSED_TYPE)
        {
        	viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.mx_call_log_missed));
        	viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.mh_call_log_text_missed));
        	viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.mh_call_log_text_missed));
        	viewHolder.typeText.setText(R.string.mh_call_log_type_missed);
        	viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.mh_call_log_text_missed));
        }
        else if (type == Calls.INCOMING_TYPE)
        {
        	viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.mx_call_log_incoming));
        	viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.mh_call_log_name_normal));
        	viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.mh_call_log_type_normal));
        	viewHolder.typeText.setText(R.string.mh_call_log_type_incoming);
        	viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.mh_call_log_type_normal));
        }
        else if (type == Calls.OUTGOING_TYPE)
        {
        	viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.mx_call_log_outgoing));
        	viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.mh_call_log_name_normal));
        	viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.mh_call_log_type_normal));
        	viewHolder.typeText.setText(R.string.mh_call_log_type_outgoing);
        	viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.mh_call_log_type_normal));
        }
        
        viewHolder.dateText.setText(DateFormatUtils.getTransString2(date));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the row root's XML layout params are not resolved
        // against the list.
        View convertView = inflater.inflate(R.layout.mx_all_call_log_list_item, null);
        CallLogViewHolder viewHolder = new CallLogViewHolder();
        viewHolder.portrait = (CircularImageView) convertView.findViewById(R.id.mh_call_log_portrait);
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.mh_call_log_name);
        viewHolder.typeText = (TextView) convertView.findViewById(R.id.mh_call_log_type);
        viewHolder.iconView = (ImageView) convertView.findViewById(R.id.mh_call_log_type_icon);
        viewHolder.dateText = (TextView) convertView.findViewById(R.id.mh_call_log_date);

        convertView.setTag(viewHolder);
        
		return convertView;
	}

}
