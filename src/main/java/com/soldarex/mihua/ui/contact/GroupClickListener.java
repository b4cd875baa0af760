/*
 * Group tap handler. If the tapped EnterpriseGroup is not checked, it shows a progress dialog and
 * asks contactManager to load that group's contacts; checked groups skip the load. Returning false
 * lets the list expand or collapse the group as usual.
 */
package com.soldarex.mihua.ui.contact;

import android.view.View;
import android.widget.ExpandableListView;

import com.renbevik.ssms.enterprise.EnterpriseGroup;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final EnterpriseContactFragment fragment;
    GroupClickListener(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v , int groupPosition, long id){
        // groupPosition indexes fragment.groups directly, so that list must be in the same order
        // as the adapter's groups.
        if (!((EnterpriseGroup)fragment.groups.get(groupPosition)).isChecked()) {
            fragment.showProgressDialog("正在加载分组联系人");
            fragment.contactManager.loadContacts(groupPosition);
        }
        return false;
    }
}
