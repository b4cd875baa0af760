/*
 * Adapter that renders each string of the owning OptionListView's items array as one inflated row,
 * reusing recycled rows where it can.
 */
package com.renbevik.ssms.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;

class OptionListAdapter extends BaseAdapter
{
	final OptionListView list;

	OptionListAdapter(OptionListView listView)
	{
		this.list = listView;
	}

	public int getCount()
	{
		// Reads the list's array on each call, so the row count follows whatever array the view
		// holds.
		return list.items.length;
	}

	public Object getItem(int position)
	{
        return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater;
		LinearLayout layout;

		// A recycled row already contains the inflated item layout, so only a new row needs
		// inflating; attachToRoot true places it inside the wrapper.
		if (null == convertView)
		{
			layout = new LinearLayout(list.getContext());
			inflater = (LayoutInflater) list.getContext().getSystemService("layout_inflater");
			inflater.inflate(R.layout.mx_custom_dialog_list_item, layout, true);
		}else
		    layout = (LinearLayout) convertView;

		
		TextView tv = (TextView) layout.findViewById(R.id.custom_dialog_item_tv);
		tv.setText(list.items[position]);
		return layout;
	}
}
