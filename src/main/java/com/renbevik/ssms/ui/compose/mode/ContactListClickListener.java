/*
 * Opens the recipient list screen, passing the conversation's full address string under
 * key_addresses. updateTitleBar attaches this listener when the address holds more than one
 * recipient.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.ui.pickcontact.ViewContactListActivity;

//群发时多个收件人的列表
class ContactListClickListener implements View.OnClickListener {
    final ComposeMode composeMode;

    ContactListClickListener(ComposeMode composeMode) {
        this.composeMode = composeMode;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(composeMode.activity, ViewContactListActivity.class);
        intent.putExtra("key_addresses", composeMode.address);
        composeMode.activity.startActivity(intent);
    }
}
