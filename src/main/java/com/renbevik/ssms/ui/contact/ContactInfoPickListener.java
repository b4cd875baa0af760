/*
 * Reacts to the ringtone pick dialog for one contact on behalf of ContactInfoPersonalizedActivity,
 * whose ringtone, personalized and phoneRingView fields it reads and writes. A pick stores the
 * chosen item's path as the contact's phone ringtone and shows its title, and dismissal stops any
 * playing preview and closes the ringtone cursor.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import com.renbevik.ssms.ui.dialog.DialogActionListener;
import com.renbevik.ssms.ui.settings.RingItem;

import java.util.List;

class ContactInfoPickListener
  implements DialogActionListener
{
  final ContactInfoPersonalizedActivity activity;
  private final Cursor cursor;
  private final List items;

  ContactInfoPickListener(ContactInfoPersonalizedActivity owner, Cursor ringtoneCursor, List list)
  {
    activity = owner;
    cursor = ringtoneCursor;
    items = list;
  }

  @Override
  public void onDismiss()
  {
    if ((activity.ringtone != null) && (activity.ringtone.isPlaying())) {
      activity.ringtone.stop();
    }
    if (cursor != null)
      cursor.close();
  }

  @Override
  public void onItemSelected(DialogInterface dialog, View view, int which)
  {
    dialog.dismiss();
    if (cursor != null) {
      cursor.close();
    }

    // which indexes items directly, with no offset.
    String path = ((RingItem)items.get(which)).getPath();
    String title = ((RingItem)items.get(which)).getTitle();

    activity.personalized.setPhoneRingtone(path);

    activity.phoneRingView.setText(title);
  }
}
