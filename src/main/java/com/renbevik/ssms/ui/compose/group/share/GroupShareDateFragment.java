/*
 * Shows the host activity's shared files sorted by type ordinal, with a header label at each
 * position where the type label changes, and opens a two-entry dialog on long press. onCreateView
 * builds the adapter over this fragment's own items list, then pulls GroupShareActivity.items
 * through setItems. setItems copies that list, sorts it with DateComparator, computes header
 * positions and notifies the adapter. A long press pairs the pressed item with a
 * DateFragmentMenuListener, which sends the dialog choice back to the activity.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.group.GroupShare;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GroupShareDateFragment extends Fragment implements
		AdapterView.OnItemLongClickListener {
	private GroupShareListAdapter adapter;
	private String groupId;
	/**
	 * The same instance is handed to the adapter's constructor, and setItems refills it in place
	 * rather than replacing it.
	 */
	private ArrayList items;
	private ListView listView;

	/**
	 * With this constructor groupId stays null, and the adapter is built with that null.
	 */
	public GroupShareDateFragment() {
		this.items = new ArrayList();
	}

	public GroupShareDateFragment(String groupId) {
		this.items = new ArrayList();
		this.groupId = groupId;
	}

	// maps each position that starts a new group to its header text
	private void buildDateHeaders() {
		HashMap map = new HashMap();
		String dateStr = "";
		// Example: labels A, A, B, A give {0:A, 2:B, 3:A}. Only adjacent equal labels share a
		// header, and an empty list gives an empty map.
		for (int i = 0; i < this.items.size(); i++) {
			String str = ((GroupShare) this.items.get(i)).getTypeLabel();
			if (!str.equals(dateStr)) {
				map.put(Integer.valueOf(i), str);
			} else
				str = dateStr;
			dateStr = str;
		}
		this.adapter.setIndexLabels(map);
	}

	/**
	 * Call this only after onCreateView, because adapter is null before then. Because the list is
	 * cleared first, passing this fragment's own items would leave it empty.
	 */
	public void setItems(ArrayList<GroupShare> list) {
		this.items.clear();
		this.items.addAll(list);
		// The sort has to come before buildDateHeaders, since the header keys are positions in the
		// sorted order.
		Collections.sort(this.items, new DateComparator(this));
		buildDateHeaders();
		Log.e("group share", "time fragmet load");
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.mx_group_share_list, parent, false);
		this.listView = ((ListView) view
				.findViewById(R.id.mx_group_share_lv));
		this.adapter = new GroupShareListAdapter(getActivity(), this.items,
				this.groupId);
		this.listView.setAdapter(this.adapter);
		// This runs after setAdapter so that setItems finds adapter set. The host must be a
		// GroupShareActivity or the cast throws.
		setItems(((GroupShareActivity) getActivity()).items);
		this.listView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent,
			View view, int pos, long id) {
		GroupShare groupShare = (GroupShare) this.items.get(pos);
		String fileName = groupShare.fileName;
		String[] arrayOfString = new String[2];
		arrayOfString[0] = "下载";
		DateFragmentMenuListener listener = new DateFragmentMenuListener(this,
				groupShare);
		arrayOfString[1] = "删除";
		// The indexes in the array become the which values that DateFragmentMenuListener switches
		// on.
		DialogHelper.showItemsDialog(fileName, arrayOfString,
				listener, getActivity());
		// Returning true consumes the long press, so the list does not also deliver a normal item
		// click.
		return true;
	}
}
