// Stand-in for android-db-commons' com.getbase.android.db.provider.ProviderAction: builds a
// ContentResolver query (projection, AND-ed selections with bound arguments) and runs it.
package com.getbase.android.db.provider;

import android.content.ContentResolver;
import android.net.Uri;

import com.getbase.android.db.cursors.FluentCursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ProviderAction
{
	private ProviderAction()
	{
	}

	public static Query query(Uri uri)
	{
		return new Query(uri);
	}

	public static final class Query
	{
		private final Uri uri;
		private String[] projection;
		private final StringBuilder selection = new StringBuilder();
		private final List<String> selectionArgs = new ArrayList<String>();

		Query(Uri uri)
		{
			this.uri = uri;
		}

		public Query projection(String... columns)
		{
			projection = columns;
			return this;
		}

		/** Adds a selection with ? placeholders; it is AND-ed with the others. */
		public Query where(String clause, Object... args)
		{
			if (selection.length() > 0)
			{
				selection.append(" AND ");
			}
			selection.append('(').append(clause).append(')');
			if (args != null)
			{
				for (Object arg : args)
				{
					selectionArgs.add(String.valueOf(arg));
				}
			}
			return this;
		}

		/** column IN (values), each value bound as an argument; an empty collection matches no row. */
		public Query whereIn(String column, Collection<?> values)
		{
			if (values.isEmpty())
			{
				return where("0");
			}
			StringBuilder clause = new StringBuilder(column).append(" IN (");
			for (int i = 0; i < values.size(); i++)
			{
				clause.append(i == 0 ? "?" : ",?");
			}
			clause.append(')');
			return where(clause.toString(), values.toArray());
		}

		/** Runs the query; a null result becomes an empty cursor. */
		public FluentCursor perform(ContentResolver resolver)
		{
			String where = selection.length() > 0 ? selection.toString() : null;
			String[] args = selectionArgs.isEmpty() ? null
					: selectionArgs.toArray(new String[selectionArgs.size()]);
			return new FluentCursor(resolver.query(uri, projection, where, args, null));
		}
	}
}
