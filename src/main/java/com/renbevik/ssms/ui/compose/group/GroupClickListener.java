/*
 * Starts loading a group's contacts when its header is tapped.
 */
package com.renbevik.ssms.ui.compose.group;

import android.view.View;
import android.widget.ExpandableListView;

import com.renbevik.ssms.enterprise.EnterpriseGroup;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final EnterpriseMembersFragment fragment;

    GroupClickListener(EnterpriseMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView v, View clickedView, int groupPosition, long id) {
        // A group whose checked flag is set skips both the progress dialog and the load.
        if (!((EnterpriseGroup)fragment.groupList.get(groupPosition)).isChecked()) {
            fragment.showProgress("正在加载分组联系人");
            fragment.contactStore.loadContacts(groupPosition);
        }
        // Returning false keeps the default expand and collapse behaviour.
        return false;
    }
}
