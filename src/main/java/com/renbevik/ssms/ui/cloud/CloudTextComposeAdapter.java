/*
 * Shows a fixed string array as text bubbles and runs each string through
 * SmileyUtils.replaceSmileys before it is displayed. The array is kept apart from ArrayAdapter's
 * own storage, so getCount and getView read it directly instead of the superclass list.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.SmileyUtils;

public class CloudTextComposeAdapter extends ArrayAdapter
{

	private String[] items;

	public CloudTextComposeAdapter(Context context, int textViewResourceId, String[] objects)
	{
		// No objects are passed up, so the superclass list stays empty and only the overrides
		// below see the array.
		super(context, textViewResourceId);
		this.items = objects;
	}

	private CharSequence buildContent(String item)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// A null or empty string gives an empty bubble.
		if (!TextUtils.isEmpty(item))
		{
			builder.append(SmileyUtils.replaceSmileys(getContext(), item));
		}
		return builder;
	}

	@Override
	public int getCount()
	{
		// A null array counts as zero rows.
		return items == null ? 0 : items.length;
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
			// With attachToRoot set to true, inflate returns the wrapper LinearLayout, so the
			// recycled view is that wrapper and findViewById searches inside it.
			v = vi.inflate(R.layout.cloud_text_compose_item, (LinearLayout) v, true);
		}
		else
		{
			v = convertView;
		}
		((TextView) v.findViewById(R.id.cloud_bubble_content)).setText(buildContent(items[position]));
		return v;
	}

}
