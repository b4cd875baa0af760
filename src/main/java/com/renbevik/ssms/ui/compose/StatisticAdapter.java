/*
 * Lists the read status of each recipient for StatisticalActivity. Rows come from the activity's
 * items list of StatisticItem. Each row shows the contact name and number, a coloured read or
 * unread label, and a portrait.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;

class StatisticAdapter extends ArrayAdapter
{

	final StatisticalActivity activity;
	
	public StatisticAdapter(StatisticalActivity activity, Context context)
	{
		// getView is overridden, so the superclass never inflates resource 0.
		super(context, 0);
		this.activity = activity;
	}

	/**
	 * The count reads activity.items directly, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public int getCount()
	{
		return activity.items.size();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		StatisticViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.mx_message_statistical_item, parent, false);
			holder = new StatisticViewHolder(activity);
			holder.nameView = ((TextView)convertView.findViewById(R.id.mx_message_statistical_item_name_tv));
			holder.numberView = ((TextView)convertView.findViewById(R.id.mx_message_statistical_item_number_tv));
			holder.readView = ((TextView)convertView.findViewById(R.id.mx_message_statistical_item_isread_tv));
			holder.portraitView = ((ImageView)convertView.findViewById(R.id.mx_message_statistical_item_portrait_iv));
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (StatisticViewHolder)convertView.getTag();
		}

		StatisticItem item = (StatisticItem) activity.items.get(position);
		
		holder.nameView.setText(ContactUtils2.getContactName(item.number));
		holder.numberView.setText(item.number);
		// Read rows get a red label and unread rows a dark grey one. Colour and text are both set
		// on every bind, so a recycled row never keeps its old state.
		holder.readView.setTextColor(item.read ? Color.rgb(254,84,84) : Color.rgb(76, 76, 76));
		holder.readView.setText(item.read ? "已读" : "未读");
		
		// The value from getPhoneLabel is used as an image file path. An empty value, or a file
		// that fails to decode, falls back to the default portrait.
		String pathString = ContactUtils2.getPhoneLabel(item.number);
		if(StringUtils.isEmpty(pathString))
		{
			holder.portraitView.setImageResource(R.drawable.mx_default_portrait_96);
		}
		else
		{
			Bitmap bitmap = BitmapFactory.decodeFile(pathString);
			if(bitmap == null)
			{
				holder.portraitView.setImageResource(R.drawable.mx_default_portrait_96);
			}
			else
			{
				holder.portraitView.setImageBitmap(bitmap);
			}
		}
		
		return convertView;
	}
}
