/*
 * Adapts a list of EntranceHandler contacts for a list view with a section header, a name and a
 * Changliao mark per row. A row shows its sort key as a header when it is the first row or its key
 * differs from the previous row's. The mark is visible when AccountUtils finds Changliao numbers
 * among the contact's entries, and that number list is stored as the mark's tag for the shared
 * click listener to read. Filtering replaces contactList with the contacts whose pinyin or name
 * starts with the typed text, and getPositionForSection finds the first row for a given letter
 * code.
 */
package com.soldarex.changliao.phone.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soldarex.changliao.phone.Account.AccountUtils;
import com.renbevik.contact.EntranceHandler;
import com.renbevik.ssms.R;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter implements Filterable,
		SectionIndexer {

	/**
	 * The list currently displayed; filtering and setContactList both replace it.
	 */
	ArrayList contactList;
	private Context context;
	Filter contactFilter;

	public ContactListAdapter(Context context, ArrayList objects) {
		super();
		this.context = context;
		this.contactList = objects;
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = newView(context, position, parent);
		}
		bindView(view, context, position);
		return view;
	}

	/**
	 * Views are reused, so every field including the header visibility is set on each bind rather
	 * than left from a previous row.
	 */
	public void bindView(View v, Context context, int position) {
		ContactListHolder holder = (ContactListHolder) v.getTag();
		EntranceHandler contactData = (EntranceHandler) contactList
				.get(position);
		holder.nameTv.setText(contactData.getName());
		boolean isselection = false;
		if (position == 0) {
			isselection = true;
		} else {
			EntranceHandler contactBefore = (EntranceHandler) contactList
					.get(position - 1);
			// Example: keys A, A, B make rows 0 and 2 show headers and row 1 hide its header.
			if (contactData.getSortKey().compareTo(contactBefore.getSortKey()) != 0) {
				isselection = true;
			}
		}
		if (isselection) {
			holder.selectionTv.setVisibility(View.VISIBLE);
			holder.selectionTv.setText(contactData.getSortKey());
			// The first header uses a different bar drawable from later headers.
			if (position == 0) {
				holder.selectionTv.setBackgroundResource(R.drawable.contact_bar1);
			} else {
				holder.selectionTv
						.setBackgroundResource(R.drawable.contact_bar);
			}
		} else {
			holder.selectionTv.setVisibility(View.GONE);
		}
		ArrayList phone = AccountUtils.getChangliaoPhone(
				contactData.getEntries(), context);
		holder.markIv.setVisibility(phone.size() > 0 ? View.VISIBLE
				: View.INVISIBLE);
		// The tag lets the mark's click listener get this row's Changliao numbers without knowing
		// the position.
		holder.markIv.setTag(phone);
	}

	public static class ContactListHolder {
		public TextView selectionTv;
		public TextView nameTv;
		public ImageView markIv;
	}

	public ArrayList getContactList() {
		return contactList;
	}

	public void setContactList(ArrayList contactList) {
		this.contactList = contactList;
	}

	public View newView(Context context, int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.contact_list_item, null);
		ContactListHolder holder = new ContactListHolder();
		holder.selectionTv = (TextView) v
				.findViewById(R.id.contact_list_item_tv_selection);
		holder.selectionTv.setVisibility(View.GONE);
		holder.nameTv = (TextView) v
				.findViewById(R.id.contact_list_item_tv_name);
		holder.markIv = (ImageView) v
				.findViewById(R.id.contact_list_item_iv_mark);
		// The listener is attached only when a row is inflated, so setFlkclickListener must be
		// called before rows are created; rows built earlier keep the old listener.
		holder.markIv.setOnClickListener(flkclickListener);
		v.setTag(holder);
		return v;
	}

	@Override
	public Filter getFilter() {
		if (contactFilter == null) {
			contactFilter = new ContactFilter();
		}
		return contactFilter;
	}

	private View.OnClickListener flkclickListener;

	public void setFlkclickListener(View.OnClickListener onClickListener) {
		this.flkclickListener = onClickListener;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	class ContactFilter extends Filter {

		/**
		 * Captured from contactList on the first filtering only, so later filters always search
		 * that first list, not earlier results or a list set afterwards.
		 */
		ArrayList mOriginalValues;

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			final FilterResults filterResults = new FilterResults();
			if (mOriginalValues == null) {
				mOriginalValues = contactList;
			}
			ArrayList Filtereddata = new ArrayList();
			// Spaces are removed and letters uppercased, so "zh ang" becomes "ZHANG", and both
			// pinyin and name are matched against this prefix.
			String filter = constraint.toString().replace(" ", "")
					.toUpperCase();
			for (Object value : mOriginalValues) {
				EntranceHandler tmp = ((EntranceHandler) value);
				if (tmp.getPinyin().startsWith(filter)
						|| tmp.getName().startsWith(filter)) {
					Filtereddata.add(value);
				}
			}
			filterResults.count = Filtereddata.size();
			filterResults.values = Filtereddata;
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			contactList = (ArrayList) results.values;
			// An empty result invalidates the data set rather than just reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}

		}

	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if (contactList != null) {
			for (int i = 0; i < contactList.size(); i++) {
				EntranceHandler contactData = (EntranceHandler) contactList
						.get(i);
				// sectionIndex is compared as a character code, so 65 matches the first sort key
				// starting with "A" or "a"; -1 is returned when nothing matches.
				if (contactData.getSortKey().toUpperCase().charAt(0) == sectionIndex) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}
}
