/*
 * Turns each cursor row into a Pair of a Long key and a String value using the two given column
 * readers, which is the shape toPairMap and groupByKey expect.
 */
package com.renbevik.ssms.contacts;

import android.database.Cursor;
import android.util.Pair;

import com.google.common.base.Function;

class CursorPairFunction
  implements Function
{
  private final Function keyFunction;
  private final Function valueFunction;

  CursorPairFunction(Function keyFunction, Function valueFunction)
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
