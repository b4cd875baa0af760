/*
 * Listener for the per-contact message-ringtone picker. Choosing a row saves that ringtone's path
 * on the owner's personalized settings and shows its title. Dismissing the dialog stops any
 * preview still playing. Both paths close the cursor the list was read from, so the cursor must
 * not be used once the dialog ends.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import com.renbevik.ssms.ui.dialog.DialogActionListener;
import com.renbevik.ssms.ui.settings.RingItem;

import java.util.List;

class ContactSelectListener implements DialogActionListener {

    ContactSelectListener(ContactInfoPersonalizedActivity owner, Cursor cursor, List items) {
        this.owner = owner;
        this.cursor = cursor;
        this.items = items;
    }

    public void onDismiss() {
        if (owner.ringtone != null && owner.ringtone.isPlaying()) {
            owner.ringtone.stop();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The items list is indexed by dialog row, so it must hold RingItem entries in the same order
     * as the rows shown.
     */
    public void onItemSelected(DialogInterface dialog, View v, int index) {
        dialog.dismiss();
        if (cursor != null) {
            cursor.close();
        }
        String ringtone = ((RingItem) items.get(index)).getPath();
        String title = ((RingItem) items.get(index)).getTitle();
        owner.personalized.setMessageRingtone(ringtone);
        owner.msgRingView.setText(title);
    }

    private final Cursor cursor;
    private final List items;
    final ContactInfoPersonalizedActivity owner;
}
