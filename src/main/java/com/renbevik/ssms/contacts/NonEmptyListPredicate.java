package com.renbevik.ssms.contacts;

import com.google.a.a.k;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Accepts only non-null lists with at least one element. It keeps contacts that have a phone
 * number.
 */
class NonEmptyListPredicate
  implements k
{
  @Override
  public boolean a(Object input)
  {
    return isNonEmpty((List)input);
  }

  public boolean isNonEmpty(@Nullable List input) {
    // Both null and empty give false.
    return (input != null) && (input.size() > 0);
  }
}
