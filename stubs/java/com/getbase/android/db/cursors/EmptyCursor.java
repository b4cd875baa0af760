// Stand-in for android-db-commons' com.getbase.android.db.cursors.EmptyCursor: a cursor with no
// rows and no columns.
package com.getbase.android.db.cursors;

import android.database.AbstractCursor;
import android.database.CursorIndexOutOfBoundsException;

public class EmptyCursor extends AbstractCursor
{
	public EmptyCursor()
	{
	}

	@Override
	public int getCount()
	{
		return 0;
	}

	@Override
	public String[] getColumnNames()
	{
		return new String[0];
	}

	@Override
	public String getString(int column)
	{
		throw noRow();
	}

	@Override
	public short getShort(int column)
	{
		throw noRow();
	}

	@Override
	public int getInt(int column)
	{
		throw noRow();
	}

	@Override
	public long getLong(int column)
	{
		throw noRow();
	}

	@Override
	public float getFloat(int column)
	{
		throw noRow();
	}

	@Override
	public double getDouble(int column)
	{
		throw noRow();
	}

	@Override
	public boolean isNull(int column)
	{
		throw noRow();
	}

	private CursorIndexOutOfBoundsException noRow()
	{
		return new CursorIndexOutOfBoundsException(getPosition(), 0);
	}
}
