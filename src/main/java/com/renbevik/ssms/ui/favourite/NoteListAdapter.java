/*
 * List adapter that shows each favourite note's text and formatted time. In edit mode it also
 * shows a checkbox that mirrors the note's selected flag. setEditMode only stores the flag, so the
 * change appears when the list next redraws its rows.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.utils.SmileyUtils;

import java.util.List;

/**
 * 列表显示Adapter
 */
public class NoteListAdapter extends ArrayAdapter
{
	private Context context;
	private List notes;

	private boolean editMode = false;

	public NoteListAdapter(Context context, int textViewResourceId, List notes)
	{
		super(context, textViewResourceId, notes);
		this.context = context;
		this.notes = notes;
	}

	public void setEditMode(boolean mode)
	{
		this.editMode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A row is reused whenever Android passes a convertView, and only a null one is inflated.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mx_favourite_note_item, null);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.favourite_note_item_content_tv);
		TextView dateView = (TextView) convertView
				.findViewById(R.id.favourite_note_item_time_tv);
		CheckBox checkBox = (CheckBox) convertView
				.findViewById(R.id.favourite_note_item_select_cb);
		FavouriteMessage item = (FavouriteMessage) notes.get(position);
		textView.setText(item.getText());
		// getTime must hold a decimal long, because Long.parseLong throws NumberFormatException on
		// anything else.
		dateView.setText(SmileyUtils
				.formatDateTime(Favourites.formatTime(Long.parseLong(item
						.getTime()))));
		if (editMode)
		{
			checkBox.setVisibility(View.VISIBLE);
			// Checked is set both ways because a recycled row keeps the checked state of the note
			// it showed before.
			if (item.getSelected())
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
			// GONE removes the checkbox from the layout, so outside edit mode it takes no space.
			checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}

}
