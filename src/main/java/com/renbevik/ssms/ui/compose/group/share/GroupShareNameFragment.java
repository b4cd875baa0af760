/*
 * Shows the host activity's shared files sorted by their uploader's contact name, with a header at
 * the first row of each name, and opens a two-entry dialog on long press. onCreateView builds the
 * adapter over this fragment's own items and then loads GroupShareActivity.items through setItems.
 * setItems copies that list, sorts it with NameComparator, builds the name headers and notifies
 * the adapter. NameFragmentMenuListener sends the dialog choice for the pressed item back to the
 * activity.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.group.GroupShare;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.utils.ContactUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GroupShareNameFragment extends Fragment implements
		AdapterView.OnItemLongClickListener {
	private GroupShareListAdapter adapter;
	private String groupId;
	/**
	 * The adapter is constructed with this same instance, and setItems refills it in place.
	 */
	private ArrayList items;
	private ListView listView;

	public GroupShareNameFragment() {
		this.items = new ArrayList();
	}

	public GroupShareNameFragment(String groupId) {
		this.items = new ArrayList();
		this.groupId = groupId;
	}

	// maps each position that starts a new uploader group to its header text
	private void buildNameHeaders() {
		HashMap map = new HashMap();
		String nameStr = "";
		// After sorting, equal names are adjacent, so each name gets one header as long as
		// getContactName returns the same name for an uploader every time: names Bo, Bo, Cy give
		// {0:Bo, 2:Cy}.
		for (int i = 0; i < this.items.size(); i++) {
			// getContactName must not return null, because equals is called on its result. It runs
			// once per item here and again for every comparison during the sort.
			String str = ContactUtils2.getContactName(((GroupShare) this.items
					.get(i)).uploader);
			if (!str.equals(nameStr)) {
				map.put(Integer.valueOf(i), str);
			} else
				str = nameStr;
			nameStr = str;
		}
		this.adapter.setIndexLabels(map);
	}

	/**
	 * Call this only after onCreateView has created adapter. Passing this fragment's own items
	 * would empty it, because clear runs before addAll.
	 */
	public void setItems(ArrayList<GroupShare> list) {
		this.items.clear();
		this.items.addAll(list);
		// The sort must come before buildNameHeaders, because the header keys are indexes into the
		// sorted list.
		Collections.sort(this.items, new NameComparator(this));
		buildNameHeaders();
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mx_group_share_list, viewGroup,
				false);
		this.listView = ((ListView) view.findViewById(R.id.mx_group_share_lv));
		this.adapter = new GroupShareListAdapter(getActivity(), this.items,
				this.groupId);
		this.listView.setAdapter(this.adapter);
		// This follows setAdapter so that adapter is set when setItems uses it. The host activity
		// must be a GroupShareActivity.
		setItems(((GroupShareActivity) getActivity()).items);
		this.listView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int pos,
			long id) {
		GroupShare groupShare = (GroupShare) this.items.get(pos);
		String fileName = groupShare.fileName;
		String[] arrayOfString = new String[2];
		arrayOfString[0] = "下载";
		NameFragmentMenuListener listener = new NameFragmentMenuListener(this,
				groupShare);
		arrayOfString[1] = "删除";
		// The array indexes are the which values that NameFragmentMenuListener switches on, so the
		// two must stay in step.
		DialogHelper.showItemsDialog(fileName, arrayOfString,
				listener, getActivity());
		// Returning true consumes the long press, so the list does not also fire a click.
		return true;
	}
}
