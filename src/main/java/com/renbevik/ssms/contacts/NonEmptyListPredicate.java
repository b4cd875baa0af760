/*
 * Accepts a list only when it is non-null and has at least one element; loadContacts uses it to
 * drop contacts without phone numbers.
 */
package com.renbevik.ssms.contacts;

import com.google.common.base.Predicate;

import java.util.List;

import javax.annotation.Nullable;

class NonEmptyListPredicate
  implements Predicate
{
  @Override
  public boolean apply(Object input)
  {
    return isNonEmpty((List)input);
  }

  public boolean isNonEmpty(@Nullable List input) {
    return (input != null) && (input.size() > 0);
  }
}
