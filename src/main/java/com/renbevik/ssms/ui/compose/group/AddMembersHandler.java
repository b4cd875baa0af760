/*
 * Forwards message 18 to the fragment. It calls loadContacts under contactsLock, which does
 * nothing if contacts are already loaded, then reloadMembers, which always rebuilds the adapter.
 */
package com.renbevik.ssms.ui.compose.group;

import android.os.Handler;
import android.os.Message;

class AddMembersHandler extends Handler
{
  final AddMembersFragment fragment;

  AddMembersHandler(AddMembersFragment fragment)
  {
    this.fragment = fragment;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
    	break;
    case 18:
      synchronized(this.fragment.contactsLock) {
    	  this.fragment.loadContacts();
      }
      this.fragment.reloadMembers();    
    }
  }
}
