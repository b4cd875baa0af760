/*
 * Shows the host activity's shared files in the order given, with a header at each position where
 * the first ten characters of createTime change, and opens a two-entry dialog on long press.
 * onCreateView creates the adapter over this fragment's own items and loads
 * GroupShareActivity.items through setItems. setItems copies without sorting, builds header
 * positions and notifies the adapter. ListFragmentMenuListener sends the chosen dialog entry back
 * to the activity.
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
import java.util.HashMap;

public class GroupShareListFragment extends Fragment implements AdapterView.OnItemLongClickListener
{
	private GroupShareListAdapter adapter;
	private String groupId;
	/**
	 * This is the list handed to the adapter's constructor, and setItems clears and refills it in
	 * place.
	 */
	private ArrayList items;
	private ListView listView;
	
	public GroupShareListFragment()
	{
		this.items = new ArrayList();
	}
	
	public GroupShareListFragment(String groupId)
	{
		this.items = new ArrayList();
		this.groupId = groupId;
	}
	
	// maps each position that starts a new group to its header text
	private void buildDateHeaders()
	{
		HashMap map = new HashMap();
		String dateStr = "";
		// Nothing sorts the items, so equal prefixes that are not adjacent each get their own
		// header: prefixes P, Q, P give {0:P, 1:Q, 2:P}.
		for (int i = 0; i < this.items.size(); i++)
		{
			// createTime must be at least ten characters long, or substring throws
			// StringIndexOutOfBoundsException. Example: abcdefghijXYZ gives the label abcdefghij.
			String str = ((GroupShare)this.items.get(i)).createTime.substring(0, 10);
			if (!str.equals(dateStr))
			{
				map.put(Integer.valueOf(i), str);
			}else
				str = dateStr;
			dateStr = str;
		}
		this.adapter.setIndexLabels(map);
	}
	
	/**
	 * adapter must already exist, so call this only after onCreateView. Clearing before addAll
	 * empties the list if this fragment's own items is passed in.
	 */
	public void setItems(ArrayList<GroupShare> list)
	{
		this.items.clear();
		this.items.addAll(list);
		buildDateHeaders();
		Log.e("group share", "time fragmet load");
		this.adapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.mx_group_share_list, parent, false);
		this.listView = ((ListView)view.findViewById(R.id.mx_group_share_lv));
		this.adapter = new GroupShareListAdapter(getActivity(), this.items, this.groupId);
		this.listView.setAdapter(this.adapter);
		// This comes after setAdapter so that setItems finds adapter. The cast needs the host to
		// be a GroupShareActivity.
		setItems(((GroupShareActivity) getActivity()).items);
		this.listView.setOnItemLongClickListener(this);
		return view;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int pos, long id)
	{
		GroupShare groupShare = (GroupShare)this.items.get(pos);
		String fileName = groupShare.fileName;
		String[] arrayOfString = new String[2];
		arrayOfString[0] = "下载";
		ListFragmentMenuListener listener = new ListFragmentMenuListener(this, groupShare);
		arrayOfString[1] = "删除";
		// The order of the array entries fixes the which index that ListFragmentMenuListener
		// receives.
		DialogHelper.showItemsDialog(fileName, arrayOfString, listener, getActivity());
		// Returning true marks the long press as handled, so no ordinary click follows it.
		return true;
	}
}
