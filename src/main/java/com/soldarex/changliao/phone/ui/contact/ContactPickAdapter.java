/*
 * Shows each phone number of each contact as its own checkbox row, while contactList holds
 * contacts, not phones. getCount, getItem, bindView and getPositionForSection map a flat row to a
 * contact by walking contactList and subtracting each contact's phone count. hashMap marks checked
 * rows by phone number. ContactFilter swaps contactList, so counts and positions then follow the
 * filtered list.
 */
package com.soldarex.changliao.phone.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renbevik.contact.EntranceHandler;
import com.renbevik.contact.SubscriberEntry;
import com.renbevik.ssms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ContactPickAdapter extends BaseAdapter implements Filterable,SectionIndexer {
	private Context context;
	/**
	 * Package-private so ContactFilter can read and replace it.
	 */
	ArrayList contactList;
	private HashMap hashMap;

	public ContactPickAdapter(Context context, ArrayList contactList,
			HashMap hashMap) {
		super();
		this.context = context;
		this.contactList = contactList;
		this.hashMap = hashMap;
	}

	public void bindView(View view, Context context, int cursor) {
		ContactListHolder holder = (ContactListHolder) view.getTag();
		int position = cursor;
		int indexGroup = contactList.size();
		// With contacts holding 2 and 3 phones, row 3 skips the first (3-2=1) and lands on the
		// second contact, phone index 1.
		for (int i = 0; i < contactList.size(); ++i) {
			EntranceHandler groupData = (EntranceHandler) contactList.get(i);
			if (position >= groupData.getPhones().size()) {
				position -= groupData.getPhones().size();
				continue;
			}
			indexGroup = i;
			break;
		}
		if (indexGroup == contactList.size()) {
			// position lies past the last group
			position = 0;
		}
		int indexChild = position;
		EntranceHandler groupData = (EntranceHandler) this.contactList
				.get(indexGroup);
		holder.phone = ((EntranceHandler) this.contactList
				.get(indexGroup)).getPhones().get(indexChild).getNumber();
		boolean isShowSelection = false;
		// A letter header appears on the list's first row and on the first phone of any contact
		// whose sort key differs from the previous contact's; a contact's later phones never show
		// one.
		if ((indexGroup == 0) && (indexChild == 0)) {
			isShowSelection = true;
		} else if (indexChild > 0) {
			isShowSelection = false;
		} else {
			EntranceHandler lastgroupData = (EntranceHandler) this.contactList
					.get(indexGroup - 1);
			isShowSelection = groupData.getSortKey().compareTo(lastgroupData.getSortKey()) != 0;
		}
		if (isShowSelection) {
			holder.selectionTv.setVisibility(View.VISIBLE);
			holder.selectionTv.setText(groupData.getSortKey());
		} else {
			holder.selectionTv.setVisibility(View.GONE);
		}
		// A missing or false entry leaves the box unchecked; setting it both ways clears state
		// left on recycled views.
		Boolean isSelect = (Boolean)hashMap.get(holder.phone);
		if(isSelect != null && isSelect == true){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}
		
		// Label reads as name followed by the number in parentheses.
		holder.checkBox.setText(groupData.getName()+"("+holder.phone+")");
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Iterator<EntranceHandler> iterator = (Iterator<EntranceHandler>) contactList
				.iterator(); iterator.hasNext();) {
			EntranceHandler groupData = iterator.next();
			count += groupData.getPhones().size();
		}
		return count;
	}

	Filter contactFilter;

	@Override
	public Filter getFilter() {
		if (contactFilter == null)
			contactFilter = new ContactFilter(this);
		return contactFilter;
	}
	
	

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < contactList.size(); ++i) {
			EntranceHandler groupData = (EntranceHandler) contactList.get(i);
			if (position < groupData.getPhones().size()) {
				return groupData;
			}
			position -= groupData.getPhones().size();
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A view is inflated only when none is recycled; bindView runs in both cases.
		if (convertView == null) {
			v = newView(context, position, parent);
		}
		bindView(v, context, position);
		return v;
	}

	public View newView(Context context, int cursor, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.contact_list_item_check, null);
		ContactListHolder holder = new ContactListHolder();
		holder.selectionTv = (TextView) v
				.findViewById(R.id.contact_list_item_tv_selection);
		holder.selectionTv.setVisibility(View.GONE);
		holder.checkBox = (CheckBox) v.findViewById(R.id.contact_list_item_cb);
		v.setTag(holder);
		return v;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		int position = 0;
		for (int i = 0; i < contactList.size(); i++) {
			if (((EntranceHandler) contactList.get(i)).getSortKey().toUpperCase()
					.charAt(0) == sectionIndex) {
				return position;
			}
			position += ((EntranceHandler) contactList.get(i)).getPhones().size();
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every row reports section 0, and getSections returns null.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
