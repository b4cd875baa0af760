/*
 * Watches the member search field: on each change it shows or hides the search icon and runs the
 * adapter's filter on the new text.
 */
package com.renbevik.ssms.ui.compose.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

class SearchTextWatcher
  implements TextWatcher
{
  final AddMembersFragment fragment;

  SearchTextWatcher(AddMembersFragment addMembersFragment)
  {
    this.fragment = addMembersFragment;
  }

  public void afterTextChanged(Editable s)
  {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // The search icon shows only with empty text and no selected members.
    if ((StringUtils.isEmpty(this.fragment.searchEditText.getText().toString())) && (this.fragment.selectedMembers.size() <= 0))
    {
      // Only GONE and VISIBLE are switched, and only when the state actually differs.
      if (this.fragment.searchIcon.getVisibility() == View.GONE) {
        this.fragment.searchIcon.setVisibility(View.VISIBLE);
      }
    }
    else if (this.fragment.searchIcon.getVisibility() == View.VISIBLE) {
      this.fragment.searchIcon.setVisibility(View.GONE);
    }

    // Reads fragment.adapter at call time, so it filters whichever adapter reloadMembers installed
    // last.
    this.fragment.adapter.getFilter().filter(s);
  }
}
