/*
 * Supplies an expandable list. Groups come from the groups list, and each group's children come
 * from the list at the same index in visibleContacts. visibleContacts starts as the full contact
 * list and is replaced by EnterpriseContactFilter when a search runs; the filter copies groups and
 * allContacts under lock. Child rows show the portrait, the name or number, and either a member
 * flag or an invitation link wired to InvitationClickListener. Both lists must stay in the same
 * order, with at least as many contact lists as groups.
 */
package com.renbevik.ssms.enterprise;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.StringUtils;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.util.List;

public class EnterpriseContactAdapter extends BaseExpandableListAdapter {
    Context context;
    List groups;
    List allContacts;
    List visibleContacts;
    /**
     * EnterpriseContactFilter takes this lock while it copies allContacts and groups on its worker
     * thread.
     */
    final Object lock = new Object();
    private EnterpriseContactFilter filter;

    public EnterpriseContactAdapter(Context context, List groups, List contacts) {
        this.context = context;
        this.groups = groups;
        this.allContacts = contacts;
        // Shares the same list object as allContacts until a filter result replaces it.
        visibleContacts = contacts;
    }

    public Filter getFilter() {
        // Created on first use and then reused, so every query goes through the same filter and
        // its lastQuery.
        if (filter == null) filter = new EnterpriseContactFilter(this);
        return filter;
    }

    public EnterpriseContact getContact(int groupPosition, int childPosition) {
        // Reads from the filtered view, so positions refer to what is currently shown, not to
        // allContacts.
        return (EnterpriseContact) ((List) visibleContacts.get(groupPosition)).get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) visibleContacts.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; hasStableIds returns false because positions can change after
        // filtering.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        EnterpriseContact childContact = getContact(groupPosition, childPosition);
        LinearLayout childLayout;
        // A new row wraps the inflated item layout in a LinearLayout; a recycled row is cast back,
        // so convertView must be a row this adapter made.
        if (convertView == null) {
            childLayout = new LinearLayout(context);
            ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.mx_enterprise_contact_item, childLayout,
                    true);
        } else {
            childLayout = (LinearLayout) convertView;
        }

        CircularImageView portrait = (CircularImageView) childLayout.findViewById(R.id.enterprise_contact_protrait_iv);
        // A contact with no local portrait path gets the mx_default_portrait_72 drawable.
        if (childContact.getLocalPortrait() != null) {
            portrait.setImageURI(Uri.fromFile(new File(childContact.getLocalPortrait())));
        } else {
            portrait.setImageDrawable(context.getResources().getDrawable(R.drawable.mx_default_portrait_72));
        }

        TextView contactName = (TextView) childLayout.findViewById(R.id.enterprise_contact_name);
        // Falls back to the number when StringUtils.isEmpty reports the name as empty.
        if (!StringUtils.isEmpty(childContact.getName())) contactName.setText(childContact.getName());
        else contactName.setText(childContact.getNumber());

        ImageView flag = (ImageView) childLayout.findViewById(R.id.enterprise_contact_flag_iv);
        TextView invitation = (TextView) childLayout.findViewById(R.id.enterprise_contact_invitation_tv);

        // Members get the flag icon and everyone else gets the invitation link; exactly one of the
        // two is visible.
        if (childContact.isMember()) {
            flag.setVisibility(View.VISIBLE);
            invitation.setVisibility(View.GONE);
        } else {
            flag.setVisibility(View.GONE);
            invitation.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, so a recycled row invites the contact it now shows,
        // not the one it showed before.
        invitation.setOnClickListener(new InvitationClickListener(this, childContact));
        return childLayout;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses visibleContacts, so after a search the counts reflect only matching contacts.
        return ((List) visibleContacts.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Counts from the unfiltered groups list, so a group with no matches still appears, with
        // zero children.
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        EnterpriseGroup enterpriseGroup = (EnterpriseGroup) groups.get(groupPosition);

        LinearLayout groupLayout;
        if (convertView == null) {
            groupLayout = new LinearLayout(context);
            ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.mx_enterprise_group_item, groupLayout,
                    true);
        } else {
            groupLayout = (LinearLayout) convertView;
        }

        TextView name = (TextView) groupLayout.findViewById(R.id.enterprise_group_tv);
        name.setText(enterpriseGroup.getName());

        ImageView iv = (ImageView) groupLayout.findViewById(R.id.enterprise_group_iv);
        // The arrow drawable is set on every bind because a recycled group view may come from a
        // row in the other state.
        if (isExpanded)
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.mx_group_pack_up));
        else
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.mx_group_pack_n));

        return groupLayout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
