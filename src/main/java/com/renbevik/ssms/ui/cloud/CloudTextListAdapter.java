/*
 * Binds CloudItem rows for the cloud text list, showing a contact name looked up from the item id,
 * a preview and a formatted date. In selection mode each row shows a checkbox that mirrors the
 * item's isSelected flag. setSelectionMode only sets the flag and does not redraw the rows by
 * itself.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.cloud.CloudItem;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.SmileyUtils;

import java.util.ArrayList;

public class CloudTextListAdapter extends ArrayAdapter
{

	private ArrayList items;

	boolean selectionMode = false;

	public CloudTextListAdapter(Context context, ArrayList items)
	{
		// The same list backs the superclass, so the row count follows it. Resource id 0 is never
		// used, because getView inflates its own layout.
		super(context, 0, items);
		this.items = items;

	}

	public void setSelectionMode(boolean flag)
	{
		selectionMode = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v;
		if (convertView == null)
		{
			v = new LinearLayout(getContext());
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.mh_cloud_text_list_item, (LinearLayout) v, true);
		}
		else
		{
			v = convertView;
		}

		CloudItem item = (CloudItem) items.get(position);

		TextView from = (TextView) v.findViewById(R.id.cloud_text_from);
		TextView summary = (TextView) v.findViewById(R.id.cloud_text_summary);
		TextView date = (TextView) v.findViewById(R.id.cloud_text_date);
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.cloud_text_checkBox);
		if (selectionMode)
		{
			checkBox.setVisibility(View.VISIBLE);
			// The checkbox is set both ways because rows are recycled and would otherwise keep an
			// earlier item's checked state.
			if (item.isSelected())
			{
				checkBox.setChecked(true);
			}
			else
			{
				checkBox.setChecked(false);
			}
		}
		else
		{
			// INVISIBLE keeps the checkbox's space, so the row layout does not shift when the mode
			// changes.
			checkBox.setVisibility(View.INVISIBLE);
		}

		from.setText(ContactUtils2.getMassName(item.getId()));
		// The summary and date views may be absent from the layout, which is why both are
		// null-checked.
		if (summary != null)
		{
			summary.setText(item.getPreview());
		}
		if (date != null)
		{
			// The date text is the value of getSender() passed through SmileyUtils.formatDateTime.
			date.setText(SmileyUtils.formatDateTime(item.getSender()));
		}

		return v;
	}
}
