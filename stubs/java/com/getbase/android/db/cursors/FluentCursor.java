// Stand-in for android-db-commons' com.getbase.android.db.cursors.FluentCursor: a cursor wrapper
// that turns its rows into a FluentIterable.
package com.getbase.android.db.cursors;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;

public class FluentCursor extends CursorWrapper
{
	public FluentCursor(Cursor cursor)
	{
		super(Cursors.returnSameOrEmptyIfNull(cursor));
	}

	/** One element per row, made by the function; the cursor is closed afterwards. */
	public FluentIterable toFluentIterable(Function singleRowTransform)
	{
		try
		{
			return Cursors.toFluentIterable(this, singleRowTransform);
		}
		finally
		{
			close();
		}
	}
}
