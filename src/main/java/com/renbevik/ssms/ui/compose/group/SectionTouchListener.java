/*
 * Scrolls the member list to the section under a touch on the letter bar. The raw Y minus a
 * once-measured offset, divided by one letter's height, picks the letter, and the adapter's
 * positionOf gives the row.
 */
package com.renbevik.ssms.ui.compose.group;

import android.view.MotionEvent;
import android.view.View;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;

class SectionTouchListener
  implements View.OnTouchListener
{
  final AddMembersFragment fragment;

  SectionTouchListener(AddMembersFragment addMembersFragment)
  {
    this.fragment = addMembersFragment;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction()) {
    // ACTION_DOWN and ACTION_UP highlight and then clear the bar background.
    case MotionEvent.ACTION_DOWN:
      this.fragment.sectionsLayout
        .setBackgroundResource(R.drawable.mx_contact_section_bg_selector);
      break;
    case MotionEvent.ACTION_UP:
      this.fragment.sectionsLayout
        .setBackgroundResource(R.drawable.transparent);
    }

    // Computed once: screen offset of the index bar and height of a single letter
    if (this.fragment.sectionOffset == 0)
    {
      // Example: sh 1000, cH 540 and scrollOffset 0 give an offset of 460.
      int sh = ((View)v.getParent().getParent().getParent()).getBottom();
      Log.d("contact_sh:" + this.fragment.scrollOffset);

      Log.d("contact_sh:" + sh);

      int cH = ((View)v.getParent().getParent()).getHeight();

      Log.d("contact_cH:" + cH);
      this.fragment.sectionOffset = (sh - cH + this.fragment.scrollOffset);
      this.fragment.sectionItemHeight = v.getHeight();
    }

    // Example: with offset 460 and letter height 20, a raw Y of 525 gives 65 / 20 = 3.25,
    // truncated to 3, which is "C". A raw Y of 455 gives -0.25, which truncates to 0, which is
    // "#".
    int sIndex = (int)((event.getRawY() - this.fragment.sectionOffset) / this.fragment.sectionItemHeight);

    if ((sIndex <= this.fragment.sectionLetters.length - 1) && (sIndex >= 0))
    {
      sIndex = this.fragment.adapter.positionOf(this.fragment.sectionLetters[sIndex]);
      // A result of -1 from positionOf means no row has that letter, so the list does not move.
      if (sIndex != -1)
      {
        Log.d("sIndex:" + sIndex);
        if (this.fragment.listView.getHeaderViewsCount() > 0)
        {
          this.fragment.listView.setSelection(sIndex + this.fragment.listView.getHeaderViewsCount());
        }
        else
        {
          this.fragment.listView.setSelection(sIndex);
        }
      }
    }
    return true;
  }
}
