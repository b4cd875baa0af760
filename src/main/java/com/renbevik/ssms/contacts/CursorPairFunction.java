package com.renbevik.ssms.contacts;

import android.database.Cursor;
import android.util.Pair;

import com.google.a.a.a_2;

/**
 * Maps one cursor row to a Pair of key and value. The key function must return a Long and the
 * value function a String, or toPair throws ClassCastException.
 */
class CursorPairFunction
  implements a_2
{
  private final a_2 keyFunction;
  private final a_2 valueFunction;

  CursorPairFunction(a_2 keyFunction, a_2 valueFunction)
  {
    this.keyFunction = keyFunction;
    this.valueFunction = valueFunction;
  }

  public Pair toPair(Cursor cursor) {
    return new Pair((Long)this.keyFunction.apply(cursor), (String)this.valueFunction.apply(cursor));
  }

  @Override
  public Object apply(Object input) {
    return toPair((Cursor)input);
  }
}
