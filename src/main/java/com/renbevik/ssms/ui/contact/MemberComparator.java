/*
 * Orders enterprise contacts by name with String.compareTo, which is case-sensitive: uppercase
 * letters sort first, so Zoe comes before adam, and a null name throws.
 */
package com.renbevik.ssms.ui.contact;

import com.renbevik.ssms.enterprise.ContactItem;

import java.util.Comparator;

class MemberComparator implements Comparator
{
  final EnterpriseContactActivity activity;

  MemberComparator(EnterpriseContactActivity owner)
  {
    activity = owner;
  }

  @Override
  public int compare(Object obj1, Object obj2)
  {
    return compareByName((ContactItem)obj1, (ContactItem)obj2);
  }

  public int compareByName(ContactItem contact1, ContactItem contact2)
  {
    return contact1.getName().compareTo(contact2.getName());
  }
}
