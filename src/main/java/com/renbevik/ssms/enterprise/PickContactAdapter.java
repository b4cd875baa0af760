/*
 * Expandable-list adapter for picking enterprise contacts, with search. Group headers always come
 * from the full groups list. Child rows come from filteredChildren, which starts as the same list
 * object as children and is replaced by ContactFilter.publishResults. The filter copies groups and
 * children while holding lock. Each row shows a checkbox for the contact's checked state, the
 * name, the number and a portrait loaded from a local file or a default image.
 */
package com.renbevik.ssms.enterprise;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.List;

public class PickContactAdapter extends BaseExpandableListAdapter
{

	List groups;
	List children;
	private Context context;
	/**
	 * ContactFilter holds this lock while it copies children and groups, so changes made under it
	 * cannot interleave with a copy.
	 */
	final Object lock = new Object();
	/**
	 * One List per group, aligned by index with groups; under a filter, a group with no matches
	 * has an empty list instead of being dropped.
	 */
	List filteredChildren;

	private ContactFilter filter;

	/**
	 * Created on first use and then reused, so every search goes through one ContactFilter
	 * instance.
	 */
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new ContactFilter(this);
		}

		return filter;
	}

	public PickContactAdapter(Context context, List groups, List children)
	{
		this.context = context;
		this.groups = groups;
		this.children = children;
		// With no search yet, the shown rows are the full children lists.
		filteredChildren = children;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Positions refer to the filtered lists currently shown, as in getContact.
		return ((List) filteredChildren.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	/**
	 * Positions come from the filtered view; for example, if group 0 holds [A, B, C] and the query
	 * matches only C, position (0, 0) returns C, not A.
	 */
	public EnterpriseContact getContact(int groupPosition, int childPosition)
	{
		return (EnterpriseContact) ((List) filteredChildren.get(groupPosition))
				.get(childPosition);
	}

	// 显示子项
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{

		EnterpriseContact contact = getContact(groupPosition, childPosition);

		LinearLayout container = null;
		if (convertView == null)
		{
			container = new LinearLayout(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.mx_pick_enterprise_contact_item,
					container, true);
		} else
		{
			container = (LinearLayout) convertView;
		}

		TextView pick_enterprise_contact_name_tv = (TextView) container
				.findViewById(R.id.pick_enterprise_contact_name_tv);
		TextView pick_enterprise_contact_number_tv = (TextView) container
				.findViewById(R.id.pick_enterprise_contact_number_tv);
		CheckBox checkBox = (CheckBox) container
				.findViewById(R.id.pick_enterprise_contact_select_cb);
		LinearLayout pick_enterprise_contact_container_ll = (LinearLayout) container
				.findViewById(R.id.pick_enterprise_contact_content_ll);

		// Both the visibility and the checked state are set on every bind because recycled rows
		// keep whatever the previous contact set.
		if (contact.isChecked())
		{
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(true);
		} else
		{
			checkBox.setVisibility(View.INVISIBLE);
			checkBox.setChecked(false);
		}

		pick_enterprise_contact_name_tv.setText(contact.getName());
		pick_enterprise_contact_number_tv.setText(contact.getNumber());

		CircularImageView contact_protrait_iv = (CircularImageView) container
				.findViewById(R.id.pick_enterprise_contact_protrait_iv);
		// 设置头像
		if (contact.getLocalPortrait() != null)
		{
			// The portrait is taken as a file path; with no path the default image is set instead,
			// so a recycled row never keeps another contact's picture.
			contact_protrait_iv.setImageURI(Uri.fromFile(new File(contact
					.getLocalPortrait())));
		} else
		{
			contact_protrait_iv.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.mx_default_portrait_72));
		}

		return container;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Counts the filtered list, so a group can show zero children while its header stays
		// visible.
		return ((List) filteredChildren.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		// The count comes from the unfiltered groups, which is why the filter must return one
		// entry per group.
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	// 显示分组名字
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{

		EnterpriseGroup group = (EnterpriseGroup) groups.get(groupPosition);

		LinearLayout container = null;

		if (convertView == null)
		{
			container = new LinearLayout(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.mx_pick_enterprise_group_item, container,
					true);
		} else
		{
			container = (LinearLayout) convertView;
		}

		TextView cg_title = (TextView) container
				.findViewById(R.id.pick_enterprise_group_tv);
		cg_title.setText(group.getName());

		ImageView cg_upOrDown = (ImageView) container
				.findViewById(R.id.pick_enterprise_group_iv);

		if (isExpanded)
		{
			cg_upOrDown.setImageDrawable(context.getResources().getDrawable(
					R.drawable.mx_group_pack_up));
		} else
		{
			cg_upOrDown.setImageDrawable(context.getResources().getDrawable(
					R.drawable.mx_group_pack_n));
		}

		return container;
	}

	@Override
	public boolean hasStableIds()
	{
		// Child ids are positions in the filtered lists, and they change whenever a search is
		// applied.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

}
