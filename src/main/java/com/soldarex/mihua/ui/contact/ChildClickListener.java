/*
 * Opens ContactInfoActivity when an enterprise contact row is tapped, copying the contact's fields
 * into the intent under the keys name, portrait, phone_number, email and is_mihua_subscriber.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.renbevik.ssms.enterprise.EnterpriseContact;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final EnterpriseContactFragment fragment;
    ChildClickListener(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The tapped contact is fetched from the fragment's adapter by its group and child
        // position.
        EnterpriseContact contact = fragment.adapter.getContact(groupPosition, childPosition);
        Intent intent = new Intent(fragment.getActivity(), ContactInfoActivity.class);
        intent.putExtra("name", contact.getName());
        intent.putExtra("portrait", contact.getLocalPortrait());
        intent.putExtra("phone_number", contact.getNumber());
        intent.putExtra("email", contact.getSortKey());
        intent.putExtra("is_mihua_subscriber", contact.isMember());
        fragment.getActivity().startActivity(intent);
        // Returning false reports the click as not handled, so the list's default child-click
        // handling still runs.
        return false;
    }
}
