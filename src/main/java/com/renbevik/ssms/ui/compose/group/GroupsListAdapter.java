/*
 * Shows each group as a row with a composed portrait and its title with member count. Rows read
 * the adapter's own groups field, which setGroups replaces before refreshing. Portraits come from
 * a PortraitLoader that answers from its cache or fills the ImageView later.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.utils.ContactUtils2;

import java.util.List;

public class GroupsListAdapter extends ArrayAdapter {

	private List<GroupInfo> groups;
	private Context context;
	private PortraitLoader portraitLoader;

	public GroupsListAdapter(Context context, int textViewResourceId,
			List<GroupInfo> groups) {
		super(context, textViewResourceId, groups);
		this.groups = groups;
		this.context = context;
		this.portraitLoader = new PortraitLoader();
	}

	public GroupInfo getGroup(int position) {
		return groups.get(position);
	}

	public void setGroups(List<GroupInfo> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// getCount and getItem use the groups field, so a list passed to setGroups is shown even
		// though ArrayAdapter still holds the constructor's list.
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mx_groups_list_item,
					null);
		}
		GroupInfo group = groups.get(position);
		ImageView portraitImageView = (ImageView) convertView
				.findViewById(R.id.mh_group_portrait);
		// The tag must be set before loading, because the background task only draws into this
		// view if the tag still equals this group's id when it finishes.
		portraitImageView.setTag(group.getGroupId());
		Bitmap bitmap = portraitLoader.loadPortrait(context, group.getGroupId(),
				R.drawable.mx_group_default_portrait_item, portraitImageView);
		// Null means the portrait is still being composed, so a default picture fills the row
		// until the task completes.
		if (bitmap == null) {
			portraitImageView.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.mx_default_portrait_80));
		} else {
			portraitImageView.setImageBitmap(bitmap);
		}
		TextView groupName = (TextView) convertView
				.findViewById(R.id.groups_list_item_name_tv);
		groupName.setText(GroupManager.getGroupTitleWithCount(group.getGroupId()));
		TextView groupMembers = (TextView) convertView
				.findViewById(R.id.groups_list_item_members_tv);
		// Member names arrive joined by ";" and are rejoined with "、", though the row then hides
		// this text.
		groupMembers.setText(ContactUtils2.getNames(
				group.getMemberNumbers()).replaceAll(";", "、"));
		groupMembers.setVisibility(View.GONE);
		return convertView;
	}
}
