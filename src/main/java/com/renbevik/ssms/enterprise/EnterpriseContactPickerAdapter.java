/*
 * Expandable-list adapter for browsing enterprise contacts. It reads two parallel lists: groups
 * holds EnterpriseGroup headers, and children holds, at the same index, the List of
 * EnterpriseContact rows for that group. It keeps the caller's lists by reference and shows them
 * unfiltered. Rows show the name, or the number when the name is empty, plus a member flag.
 * Headers show the group name and an expand/collapse icon.
 */
package com.renbevik.ssms.enterprise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.StringUtils;

import java.util.List;

/**
 * 
 * 类描述：企业联系人显示的Adapter
 * 
 */
public class EnterpriseContactPickerAdapter extends BaseExpandableListAdapter {

	/**
	 * Each element is itself a List, and its index must match the index of its group in groups.
	 */
	List children;
	List groups;
	Context context;

	public EnterpriseContactPickerAdapter(Context context, List groups,
			List children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) children.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions within a group and repeat across groups, which matches
		// hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		EnterpriseContact contact = (EnterpriseContact) ((List) children
				.get(groupPosition)).get(childPosition);

		LinearLayout container = null;
		// A fresh row is a bare LinearLayout with the item layout inflated into it; a recycled
		// convertView is cast back to that LinearLayout and reused.
		if (convertView == null) {
			container = new LinearLayout(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.mx_enterprise_contact_item, container,
					true);
		} else {
			container = (LinearLayout) convertView;
		}

		TextView contact_display_iv = (TextView) container
				.findViewById(R.id.enterprise_contact_name);
		// An empty name, as StringUtils.isEmpty judges it, falls back to showing the number.
		if (!StringUtils.isEmpty(contact.getName())) {
			contact_display_iv.setText(contact.getName());
		} else {
			contact_display_iv.setText(contact.getNumber());
		}

		ImageView contact_flage_iv = (ImageView) container
				.findViewById(R.id.enterprise_contact_flag_iv);
		// Visibility is set on both branches so a recycled view does not keep the previous
		// contact's flag; INVISIBLE keeps the space so rows stay aligned.
		if (contact.isMember()) {
			contact_flage_iv.setVisibility(View.VISIBLE);
		} else {
			contact_flage_iv.setVisibility(View.INVISIBLE);
		}

		return container;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 显示分组名字
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		EnterpriseGroup group = (EnterpriseGroup) groups.get(groupPosition);

		LinearLayout container = null;
		// Same reuse pattern as the child rows, with the group layout.
		if (convertView == null) {
			container = new LinearLayout(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.mx_enterprise_group_item, container, true);
		} else {
			container = (LinearLayout) convertView;
		}

		TextView cg_title = (TextView) container
				.findViewById(R.id.enterprise_group_tv);
		cg_title.setText(group.getName());

		ImageView cg_upOrDown = (ImageView) container
				.findViewById(R.id.enterprise_group_iv);
		// The icon is chosen from isExpanded on every bind, so recycled headers show the right
		// state.
		if (isExpanded) {
			cg_upOrDown.setImageDrawable(context.getResources().getDrawable(
					R.drawable.mx_group_pack_up));
		} else {
			cg_upOrDown.setImageDrawable(context.getResources().getDrawable(
					R.drawable.mx_group_pack_n));
		}

		return container;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
