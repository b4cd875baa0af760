/*
 * Opens the new-contact screen prefilled with the conversation address and the name updateTitleBar
 * resolved. It is used when a single-recipient address is not yet in ContactDao.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.ui.contact.ContactNewActivity;

//新建联系人
class NewContactClickListener implements View.OnClickListener {
    final ComposeMode composeMode;
    private final String contactName;

    NewContactClickListener(ComposeMode composeMode, String contactName) {
        this.composeMode = composeMode;
        this.contactName = contactName;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(composeMode.activity, ContactNewActivity.class);
        // When the resolved name is just the address itself, an empty name is passed so the form
        // does not repeat the number as a name.
        intent.putExtra("key_contact_name", contactName.equals(composeMode.address) ? "" : contactName);
        intent.putExtra("key_contact_number", composeMode.address);
        composeMode.activity.startActivity(intent);
    }
}
