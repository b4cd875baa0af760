/*
 * Hides the soft keyboard on any touch of the contact list, using the search field's window token.
 * It returns false so the list still handles scrolling and clicks.
 */
package com.renbevik.ssms.ui.compose.group;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener
  implements View.OnTouchListener
{
  final AddMembersFragment fragment;

  HideKeyboardTouchListener(AddMembersFragment fragment)
  {
    this.fragment = fragment;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    ((InputMethodManager)this.fragment.getActivity().getSystemService("input_method"))
      .hideSoftInputFromWindow(this.fragment.searchEditText
      .getWindowToken(), 0);
    return false;
  }
}
