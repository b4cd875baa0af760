/*
 * Clears the portrait cache, reloads the contact list from ContactDao, marks it loaded and sends
 * message 18 to the handlers before any portrait download for the new list begins.
 */
package com.renbevik.ssms.contacts;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.dao.ContactDao;

import java.util.ArrayList;

class LoadLocalContactsTask
  implements Runnable
{
  final ContactManager owner;

  LoadLocalContactsTask(ContactManager owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    PortraitUtils.clearCache();
    this.owner.loaded = false;

    ArrayList contacts = ContactDao.findAll();

    this.owner.contactList = contacts;
    this.owner.loaded = true;

    this.owner.notifyHandlers(18);

    this.owner.downloadPortraits(this.owner.contactList);
  }
}
