// Stand-in for android-db-commons' com.getbase.android.db.cursors.SingleRowTransforms:
// functions that read one column of the cursor's current row.
package com.getbase.android.db.cursors;

import android.database.Cursor;

import com.google.common.base.Function;

public final class SingleRowTransforms
{
	private SingleRowTransforms()
	{
	}

	public static ColumnTransform getColumn(String columnName)
	{
		return new ColumnTransform(columnName);
	}

	/** Reads the named column; a NULL value gives null. */
	public static final class ColumnTransform
	{
		private final String columnName;

		ColumnTransform(String columnName)
		{
			this.columnName = columnName;
		}

		public Function asLong()
		{
			return new Function()
			{
				@Override
				public Object apply(Object input)
				{
					Cursor cursor = (Cursor) input;
					int index = cursor.getColumnIndexOrThrow(columnName);
					return cursor.isNull(index) ? null : Long.valueOf(cursor.getLong(index));
				}
			};
		}

		public Function asString()
		{
			return new Function()
			{
				@Override
				public Object apply(Object input)
				{
					Cursor cursor = (Cursor) input;
					int index = cursor.getColumnIndexOrThrow(columnName);
					return cursor.isNull(index) ? null : cursor.getString(index);
				}
			};
		}
	}
}
