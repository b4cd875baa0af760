package com.renbevik.ssms.ui.compose.group;

import android.view.KeyEvent;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

class BackspaceKeyListener
  implements View.OnKeyListener
{
  final AddMembersFragment fragment;

  BackspaceKeyListener(AddMembersFragment addMembersFragment)
  {
    this.fragment = addMembersFragment;
  }

  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
    // Each press of the delete key removes at most one member, and only while the search text is
    // empty.
    if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN))
    {
      String value = this.fragment.searchEditText.getText().toString();
      if ((this.fragment.selectedMembers.size() > 0) && 
        (StringUtils.isEmpty(value))) {
        this.fragment.removeMember((String)this.fragment.selectedMembers.get(this.fragment.selectedMembers.size() - 1));
      }
    }

    return false;
  }
}
