/*
 * Touch handler for each side-index letter: highlights the bar while pressed, converts the
 * finger's screen y into a letter index and scrolls the list to the first contact under that
 * letter. It returns true for every event, so the view keeps receiving the rest of a gesture that
 * starts on it, and dragging keeps scrolling.
 */
package com.renbevik.ssms.ui.contact;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;

class SectionIndexTouchListener implements View.OnTouchListener {

    SectionIndexTouchListener(ContactListFragment owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.sectionsLayout.setBackgroundResource(R.drawable.mx_contact_section_bg_selector);
                break;
            case MotionEvent.ACTION_UP:
                owner.sectionsLayout.setBackgroundResource(R.drawable.transparent);
                break;
        }
        // Measured on the first touch and cached in the fragment, from the visible frame top, the
        // bottom of a view three parents up and the grandparent's height. For example, yt 50, yb
        // 1700, contentHeight 1350 and keyboardHeight 0 give sectionTop 400.
        if (owner.sectionTop == 0) {
            // Rect measures the dimension of (left, top, right, bottom)

            // top of the visible window frame (below the status bar)
            Rect windowRect = new Rect();
            owner.getActivity().getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(windowRect);
            int yt = windowRect.top;

            int yb = ((View) v.getParent().getParent().getParent()).getBottom();
            Log.d("contact_sh:" + owner.keyboardHeight);
            Log.d("contact_sh:" + yb);

            int contentHeight = ((View) v.getParent().getParent()).getHeight();
            Log.d("contact_cH:" + contentHeight);

            owner.sectionTop = yb - contentHeight + owner.keyboardHeight + yt;
            owner.sectionHeight = v.getHeight();
        }
        // The index is the offset below the bar's top divided by one letter's height, truncated.
        // With sectionTop 400 and a height of 40, rawY 530 gives 3, the letter "C". Touches
        // outside the bar are consumed without scrolling.
        int sIndex = (int) ((event.getRawY() - owner.sectionTop) / owner.sectionHeight);
        if (sIndex > owner.sectionLetters.length - 1 || sIndex < 0) {
            return true;
        }

        // positionOf returns -1 when no contact falls under the letter, and the list stays where
        // it is. Otherwise the header count is added, because list positions count header rows
        // first.
        sIndex = owner.contactAdapter.positionOf(owner.sectionLetters[sIndex]);
        if (sIndex != -1) {
            Log.d("sIndex:" + sIndex);

            if (owner.contactListView.getHeaderViewsCount() > 0) {
                owner.contactListView.setSelection(sIndex
                        + owner.contactListView.getHeaderViewsCount());
            } else {
                owner.contactListView.setSelection(sIndex);
            }
        }
        return true;
    }

    final ContactListFragment owner;
}
