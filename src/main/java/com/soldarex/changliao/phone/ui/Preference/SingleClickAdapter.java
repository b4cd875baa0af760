/*
 * Supplies the rows for a SingleClickLayout's list: one row per owner item plus a trailing cancel
 * row. It reads owner.items on every call, so the count and labels follow that array.
 */
package com.soldarex.changliao.phone.ui.Preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevik.ssms.R;

class SingleClickAdapter extends BaseAdapter
{

	/**
	 * 构造函数
	 */
	SingleClickAdapter(final SingleClickLayout owner)
	{
		this.owner = owner;
	}

	final SingleClickLayout owner;

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = LayoutInflater.from(owner.getContext()).inflate(R.layout.custom_dialog_listitem, null);
		TextView text = (TextView) view.findViewById(R.id.custom_dialog_tv_text);
		// The last position is the extra cancel row with the bottom background; for example, with
		// 3 items, position 3 shows the cancel label.
		if (position == getCount() - 1)
		{
			text.setText("取消");
			view.setBackgroundResource(R.drawable.dialog_item_bottom_bg);
		} else
		{
			text.setText(owner.items[position]);
			view.setBackgroundResource(R.drawable.dialog_item_bg);
		}
		return view;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getCount()
	{
		return owner.items.length + 1;
	}
}
