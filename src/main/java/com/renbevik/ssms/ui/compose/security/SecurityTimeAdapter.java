/*
 * Supplies a list of seven duration labels, each row inflated from a layout into a new
 * LinearLayout, with the matching minute values exposed as a static array.
 */
package com.renbevik.ssms.ui.compose.security;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;

public class SecurityTimeAdapter extends BaseAdapter {

	/**
	 * Minutes for each label in order: 60 is one hour, 720 twelve hours, 1440 one day, 10080 seven
	 * days, 43200 thirty days.
	 */
	public static int[] timeValues = new int[] { 5, 15, 60, 720, 1440, 10080, 43200 };

	private String[] timeLabels = new String[] { "5分钟", "15分钟", "1小时", "12小时",
			"1天", "7天", "30天" };

	private Context context;

	public SecurityTimeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return timeLabels.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, while getItemId returns 0 for every row, so ids cannot tell
		// rows apart.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout listItem;
		if (convertView == null) {
			listItem = new LinearLayout(context);
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(R.layout.mh_security_time_list_item, listItem, true);
		} else {
			listItem = (LinearLayout) convertView;
		}
		TextView locationTxt = (TextView) listItem.findViewById(R.id.security_time_list_item_tv);
		locationTxt.setText(timeLabels[position]);
		return listItem;
	}

}
