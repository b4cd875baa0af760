/*
 * Handles taps in the ringtone list of ContactInfoPersonalizedActivity. The tapped item becomes
 * the only checked one, its path is saved as the ringtone preference, and its sound is previewed
 * through the activity's shared ringtone field, which ContactInfoPickListener also stops when its
 * dialog is dismissed.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;
import android.media.RingtoneManager;

import com.renbevik.ssms.ui.settings.RingItem;
import com.renbevik.ssms.ui.settings.RingsListAdapter;

import java.util.Iterator;
import java.util.List;

class RingtoneClickListener implements DialogInterface.OnClickListener {
  final ContactInfoPersonalizedActivity activity;
  private final List ringtoneItems;
  private final RingsListAdapter ringtoneAdapter;
  private final RingtoneManager ringtoneManager;

  RingtoneClickListener(ContactInfoPersonalizedActivity owner, List list, RingsListAdapter adapter, RingtoneManager manager)
  {
    activity = owner;
    ringtoneItems = list;
    ringtoneAdapter = adapter;
    ringtoneManager = manager;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Clears every check mark first so exactly one item ends up checked.
    Iterator iterator = ringtoneItems.iterator();
    while (iterator.hasNext()) {
      ((RingItem)iterator.next()).setChecked(false);
    }
    ((RingItem)ringtoneItems.get(which)).setChecked(true);
    ringtoneAdapter.notifyDataSetChanged();
    activity.preferences.setPreferenceStringValue("ringtone", ((RingItem)ringtoneItems.get(which)).getPath());
    // item 0 is not a system ringtone, so the rest are shifted by one
    if (which > 0) {
      // Tapping item 3 fetches system ringtone 2; if that preview is already playing it is
      // stopped, otherwise it starts.
      activity.ringtone = ringtoneManager.getRingtone(which - 1);
      if (activity.ringtone.isPlaying())
        activity.ringtone.stop();
      else
        activity.ringtone.play();
    } else if ((activity.ringtone != null) && (activity.ringtone.isPlaying())) {
      activity.ringtone.stop();
      return;
    }
  }
}
