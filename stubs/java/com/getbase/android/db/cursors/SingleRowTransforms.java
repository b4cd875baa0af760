// Stand-in for android-db-commons' com.getbase.android.db.cursors.SingleRowTransforms:
// functions that read one column of the cursor's current row.
package com.getbase.android.db.cursors;

import android.database.Cursor;

import com.google.a.a.a_2;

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

		public a_2 asLong()
		{
			return new a_2()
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

		public a_2 asString()
		{
			return new a_2()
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
