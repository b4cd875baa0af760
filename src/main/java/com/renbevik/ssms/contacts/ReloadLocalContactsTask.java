/*
 * Rereads the contact list from ContactDao like the load task, but without touching portraits,
 * then sends message 24 to the handlers.
 */
package com.renbevik.ssms.contacts;

import com.renbevik.ssms.dao.ContactDao;

import java.util.ArrayList;

class ReloadLocalContactsTask
  implements Runnable
{
  final ContactManager owner;

  ReloadLocalContactsTask(ContactManager owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.loaded = false;

    ArrayList contacts = ContactDao.findAll();

    this.owner.contactList = contacts;
    this.owner.loaded = true;

    this.owner.notifyHandlers(24);
  }
}
