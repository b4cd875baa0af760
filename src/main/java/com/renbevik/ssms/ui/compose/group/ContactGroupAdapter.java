/*
 * Backs the expandable group picker. Group i comes from groups, and its contacts come from entry i
 * of a parallel list of lists. allChildren keeps the full contact lists, and visibleChildren is
 * what rows are drawn from. GroupFilter copies groups and allChildren under lock, then swaps its
 * result into visibleChildren, so child counts, lookups and views follow the current filter. Row
 * views are inflated into a LinearLayout wrapper and reused through convertView. A checkbox
 * reflects either an excluded number or the contact's own checked flag.
 */
package com.renbevik.ssms.ui.compose.group;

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
import com.renbevik.ssms.enterprise.EnterpriseContact;
import com.renbevik.ssms.enterprise.EnterpriseGroup;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.List;

/**
 * 分组通讯录的可展开列表适配器
 */
public class ContactGroupAdapter extends
		BaseExpandableListAdapter {
	private Context context;
	/**
	 * The group list is never filtered, so getGroupCount is always groups.size(). Any
	 * visibleChildren value must therefore hold exactly one list per group.
	 */
	List groups;
    List allChildren;

    /**
     * Starts as the same list object as allChildren, and GroupFilter.publishResults replaces it.
     */
    List visibleChildren;
    /**
     * Guards the snapshot copies GroupFilter makes on Filter's background thread.
     */
    final Object lock = new Object();

    /**
     * May be null, which means no number is excluded.
     */
    private String[] excludedNumbers;

    /**
     * Linear scan with equals, so the cost grows with the number of exclusions checked on each row
     * draw.
     */
    private boolean isExcluded(String number) {
        if(excludedNumbers != null) {
            for(String contactNum: excludedNumbers) {
                if(contactNum.equals(number)) {
                    return true;
                }
            }
        }

        return false;
    }

    public ContactGroupAdapter(Context c, List groups,  List children, String[] excludedNumbers) {
		this.context = c;
		this.groups = groups;
		this.allChildren = children;
        // Both fields share one list until the first filter result arrives.
        this.visibleChildren = children;
        this.excludedNumbers = excludedNumbers;
	}

    private GroupFilter groupFilter;
    /**
     * Created lazily, so one GroupFilter per adapter is reused across searches.
     */
    public Filter getFilter() {
        if (groupFilter == null) {
            groupFilter = new GroupFilter(this);
        }
        return groupFilter;
    }

    public EnterpriseContact getChildItem(int groupPosition, int childPosition) {
        return (EnterpriseContact)((List)visibleChildren.get(groupPosition)).get(childPosition);
    }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List)visibleChildren.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

        EnterpriseContact contact = getChildItem(groupPosition, childPosition);

        LinearLayout holder;
        // A fresh row is a new LinearLayout holding the inflated layout. A recycled row is cast
        // back to LinearLayout, which holds because this method only ever returns that type.
        if (convertView == null) {
            holder = new LinearLayout(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            inflater.inflate(R.layout.mx_add_members_enterprise_fragment_contact_item, holder, true);

        } else {
            holder = (LinearLayout)convertView;
        }

            TextView name_tv = (TextView) holder.findViewById(R.id.add_members_enterprise_name_tv);

            TextView number_tv = (TextView) holder.findViewById(R.id.add_members_enterprise_number_tv);

            CheckBox checkBox =
                    (CheckBox) holder.findViewById(R.id.add_members_enterprise_select_cb );

            LinearLayout content = (LinearLayout) holder.findViewById(R.id.add_members_enterprise_content_ll);

            // Three cases. An excluded number gets a visible, checked, unclickable box. A checked
            // contact gets a visible, checked box. Otherwise the box is hidden and cleared, so a
            // recycled row keeps no earlier check.
            if(isExcluded(contact.getNumber())) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true); // might set them already checked
                checkBox.setClickable(false);
            } else if(contact.isChecked()) {
                checkBox.setVisibility( View.VISIBLE);
                checkBox.setChecked(true); // might set them already checked
            } else {
                checkBox.setVisibility( View.INVISIBLE);
                checkBox.setChecked(false); // might have an accidental check remains
            }

            name_tv.setText(contact.getName());
            number_tv.setText(contact.getNumber());
            CircularImageView protrait = (CircularImageView) holder.findViewById(R.id.add_members_enterprise_protrait_iv);
            // A non-null local portrait path is shown as a file URI. Null falls back to the
            // default portrait drawable.
            if (contact.getLocalPortrait() != null) {
                protrait.setImageURI(Uri.fromFile(new File(contact.getLocalPortrait())));
            } else {
                protrait.setImageDrawable(context.getResources().getDrawable(R.drawable.mx_default_portrait_72));
            }

        return holder;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts come from visibleChildren, so a group whose contacts all fail the filter shows no
		// children.
		return ((List)visibleChildren.get(groupPosition)).size();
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

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		EnterpriseGroup group = (EnterpriseGroup) groups.get(groupPosition);
        LinearLayout holder;
        if (convertView == null) {
            holder = new LinearLayout(context);
            LayoutInflater  inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            inflater.inflate(R.layout.mx_pick_enterprise_group_item, holder, true);
        } else {
            holder = (LinearLayout) convertView;
        }

		TextView contactNameView = (TextView) holder.findViewById(R.id.pick_enterprise_group_tv);
		contactNameView.setText(group.getName());

        ImageView image = (ImageView) holder.findViewById(R.id.pick_enterprise_group_iv);
        // The arrow drawable is chosen from the expanded state on every bind, because recycled
        // headers may carry the other icon.
        if(isExpanded) {
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.mx_group_pack_up));
        } else {
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.mx_group_pack_n));
        }

        return holder;
	}

	@Override
	public boolean hasStableIds() {
		// Positions shift when filtering changes the child lists, so ids cannot be stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so ChildClickListener receives taps on all rows, excluded
		// ones included.
		return true;
	}
}
