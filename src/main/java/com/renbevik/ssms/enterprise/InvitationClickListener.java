/*
 * When a contact's invitation link is tapped, sends an invitation to that contact's number through
 * InviteUtils, using the adapter's context; the contact is fixed when the listener is created at
 * each row bind.
 */
package com.renbevik.ssms.enterprise;

import android.view.View;

import com.soldarex.mihua.util.InviteUtils;

class InvitationClickListener implements View.OnClickListener {
    final EnterpriseContactAdapter adapter;

    private final EnterpriseContact contact;

    InvitationClickListener(EnterpriseContactAdapter adapter, EnterpriseContact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        InviteUtils.sendInvitation(adapter.context, contact.getNumber());
    }
}
