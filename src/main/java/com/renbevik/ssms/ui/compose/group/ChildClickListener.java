/*
 * Toggles a contact's selection when a child row is tapped. The change goes through the fragment's
 * addMember or removeMember, then the list is redrawn. Taps on excluded numbers do nothing.
 */
package com.renbevik.ssms.ui.compose.group;

import android.view.View;
import android.widget.ExpandableListView;

import com.renbevik.ssms.enterprise.EnterpriseContact;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final EnterpriseMembersFragment fragment;

    ChildClickListener(EnterpriseMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        EnterpriseContact c = fragment.adapter.getChildItem(groupPosition, childPosition);

        // The adapter shows excluded numbers as checked and not clickable, so a tap on one must
        // not change the selection either.
        if(!fragment.isExcluded(c.getNumber())) {
            boolean checked = c.isChecked();

            String n = c.getNumber();
            String nm = c.getName();

            // if clicked item checked, then uncheck and remove it from the selection, else add it

            if(checked) {
                fragment.removeMember(c.getName(), c.getNumber(), groupPosition, childPosition);
            } else {
                fragment.addMember(nm, n, groupPosition, childPosition);
            }

            // The flag flips after the fragment call, so the row matches the selection when
            // reloadData redraws it.
            c.setChecked(!checked);

            // re-draw the current list

            fragment.reloadData();
        }

        // Returning false leaves the click unconsumed, so ExpandableListView's default child-click
        // handling still runs.
        return false;
    }
}
