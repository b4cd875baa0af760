/*
 * Handles a tap on a contact row in the fragment's list. In pick mode 3 it builds a
 * ConversationItem from the contact, storing the portrait URL through setEmail, and hands it to
 * the listener. In any other mode it toggles the contact between picked and unpicked.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.view.View;
import android.widget.ExpandableListView;

import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.enterprise.EnterpriseContact;

class FragmentChildClickListener implements ExpandableListView.OnChildClickListener {
    final EnterpriseContactFragment fragment;

    FragmentChildClickListener(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView,
                                View view, int groupPosition, int childPosition, long id) {
        EnterpriseContact contact = fragment.adapter.getContact(groupPosition, childPosition);
        // 模式3为单选，其余为多选
        if (fragment.pickMode == 3) {
            if (fragment.listener != null) {
                ConversationItem conversationItem = new ConversationItem(contact.getNumber(), contact.getName(), contact.getSortKey(), contact.isMember());
                conversationItem.setEmail(contact.getPortraitUrl());
                fragment.listener.onContactSelected(conversationItem);
            }
        } else {
            boolean checked = contact.isChecked();
            String number = contact.getNumber();
            String name = contact.getName();
            // The fragment helper runs before the flag flips. removeSelectedContact clears the
            // flag itself, and the line below sets it to the opposite of the old value, so both
            // paths end with the flag inverted.
            if (checked) {
                fragment.removeSelectedContact(number, name, groupPosition, childPosition);
            } else {
                fragment.addSelectedContact(number, name, groupPosition, childPosition);
            }
            contact.setChecked(!checked);
            fragment.refreshList();
        }
        // Returning false leaves the click unconsumed.
        return false;
    }
}
