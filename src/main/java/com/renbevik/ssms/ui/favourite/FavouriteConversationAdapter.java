/*
 * List adapter for favourite conversations: each row shows a MessageGroup's contact name, its last
 * text and its formatted first time, plus a checkbox in edit mode. Rows read the shared items list
 * directly by position, so changes to that list show on the next redraw.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.favourite.MessageGroup;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.SmileyUtils;

import java.util.ArrayList;

public class FavouriteConversationAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements must all be MessageGroup, because getView casts them.
	 */
	ArrayList items;
	Context context;

	private boolean editMode = false;

	public FavouriteConversationAdapter(ArrayList items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	/**
	 * This only stores the flag; rows pick it up the next time getView runs, and nothing here
	 * starts a redraw.
	 */
	public void setEditMode(boolean bFlag) {
		this.editMode = bFlag;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Always null, so callers must read rows from items rather than through getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout linearLayout;
		// A fresh row is a new LinearLayout with the item layout inflated into it; a recycled
		// convertView is assumed to be such a LinearLayout.
		if (convertView == null) {
			linearLayout = new LinearLayout(context);
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(inflater);
			li.inflate(R.layout.mh_favourites_conversation_item, linearLayout,
					true);
		} else {
			linearLayout = (LinearLayout) convertView;
		}

		MessageGroup item = (MessageGroup) items.get(position);

		TextView tvFrom = (TextView) linearLayout.findViewById(R.id.text_from);
		TextView tvSummary = (TextView) linearLayout
				.findViewById(R.id.text_summary);
		TextView tvDate = (TextView) linearLayout.findViewById(R.id.text_date);
		CheckBox checkBox = (CheckBox) linearLayout
				.findViewById(R.id.favourites_conversation_item_checkBox);

		if (null != tvFrom) {
			String name = ContactUtils2.getMassName(item.getFirstContent());
			tvFrom.setText(name);
		}

		if (null != tvSummary) {
			String text = item.getLastText();
			tvSummary.setText(text);
		}

		if (null != tvDate) {
			// getFirstTime must hold a decimal number, since Long.parseLong throws
			// NumberFormatException otherwise.
			String strTime = Favourites.formatTime(Long.parseLong(item
					.getFirstTime()));
			tvDate.setText(SmileyUtils.formatDateTime(strTime));

		}

		if (editMode) {
			checkBox.setVisibility(View.VISIBLE);
			if (((MessageGroup) items.get(position)).getSelected()) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		} else {
			// INVISIBLE rather than GONE keeps the checkbox's space, so the row layout stays the
			// same in both modes.
			checkBox.setVisibility(View.INVISIBLE);
		}

		return linearLayout;
	}

}
