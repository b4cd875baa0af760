/*
 * On a group header tap, starts loading that group's contacts behind a progress dialog when the
 * group's checked flag is false. It returns false so the list still expands or collapses the
 * group.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.view.View;
import android.widget.ExpandableListView;

import com.renbevik.ssms.enterprise.EnterpriseGroup;

class FragmentGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final EnterpriseContactFragment fragment;

    FragmentGroupClickListener(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
        EnterpriseGroup group = fragment.groups.get(groupPosition);
        if (!group.isChecked()) {
            fragment.showProgressDialog("正在加载分组联系人");
            fragment.loader.loadContacts(groupPosition);
        }
        return false;
    }

}
