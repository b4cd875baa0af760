package com.getbase.android.db.cursors;

import android.database.Cursor;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Cursor utilities.
 *
 */
public final class Cursors {
	private Cursors() {
	}

	/**
	 * Closes the given Cursor if it isn't {@code null} or already closed.
	 *
	 * @param cursor {@link android.database.Cursor} to be closed
	 */
	public static void closeQuietly(final Cursor cursor) {
		// It is fine to call this on a cursor that is null or already closed.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Returns the given cursor, or an empty cursor in place of null.
	 * @param cursor Cursor to be returned.
	 * @return Returns {@code cursor} if it isn't null, otherwise returns {@link com.getbase.android.db.cursors.EmptyCursor}
	 */
	public static Cursor returnSameOrEmptyIfNull(Cursor cursor) {
		if (cursor == null) {
			// A new EmptyCursor is created on every call.
			return new EmptyCursor();
		}

		return cursor;
	}
	
	/**
	 * Transforms Cursor into FluentIterable using function.
	 * @param cursor Cursor to be transformed.
	 * @param transformer Function used to transform row into an element.
	 * @return FluentIterable containing one element per row.
	 */
	public static FluentIterable toFluentIterable(Cursor cursor, Function transformer) {
		List elements = Lists.newArrayList();

		// A null cursor gives an empty FluentIterable.
		if (cursor != null ) {
			int position = 0;
			// Reading starts at row 0 whatever the current position is, and stops when
			// moveToPosition returns false past the last row. The cursor's position is left
			// changed.
			while(cursor.moveToPosition(position++)) {
				Object element = transformer.apply(cursor);
				elements.add(element);
			}
		}

		// All rows are read eagerly, so the transformer runs once per row before this returns.
		return FluentIterable.from(elements);
	}
}
