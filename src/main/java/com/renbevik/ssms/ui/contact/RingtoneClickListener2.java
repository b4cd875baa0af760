/*
 * Ringtone list click listener: makes the tapped row the only checked one, saves its path under
 * the "ringtone" preference, and previews the sound. List rows are offset by one from
 * RingtoneManager positions. If the ringtone returned for the row is already playing it is
 * stopped; otherwise it is played.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;
import android.media.RingtoneManager;

import com.renbevik.ssms.ui.settings.RingItem;
import com.renbevik.ssms.ui.settings.RingsListAdapter;

import java.util.Iterator;
import java.util.List;

class RingtoneClickListener2 implements DialogInterface.OnClickListener {

    RingtoneClickListener2(ContactInfoPersonalizedActivity owner, List ringtoneItems, RingsListAdapter ringtoneAdapter, RingtoneManager ringtoneManager) {
        this.owner = owner;
        this.ringtoneItems = ringtoneItems;
        this.ringtoneAdapter = ringtoneAdapter;
        this.ringtoneManager = ringtoneManager;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The loop clears every item: its update clause calls setChecked(false) on the item
        // fetched in the body, so all items are unchecked before the tapped one is checked below.
        RingItem item2;
        for (Iterator i = ringtoneItems.iterator(); i.hasNext(); item2
                .setChecked(false)) {
            item2 = (RingItem) i.next();
        }

        ((RingItem) ringtoneItems.get(which))
                .setChecked(true);
        ringtoneAdapter.notifyDataSetChanged();
        owner.preferences
                .setPreferenceStringValue(
                        "ringtone",
                        ((RingItem) ringtoneItems.get(which)).getPath());
        // For example, tapping row 3 previews RingtoneManager entry 2. Tapping row 0 plays nothing
        // and only stops a preview still held in owner.ringtone.
        if (which > 0) {
            owner.ringtone = ringtoneManager
                    .getRingtone(which - 1);
            if (owner.ringtone.isPlaying()) {
                owner.ringtone.stop();
            } else {
                owner.ringtone.play();
            }
        } else if (owner.ringtone != null
                && owner.ringtone.isPlaying()) {
            owner.ringtone.stop();
        }
    }

    private final List ringtoneItems;
    private final RingsListAdapter ringtoneAdapter;
    private final RingtoneManager ringtoneManager;
    final ContactInfoPersonalizedActivity owner;
}
