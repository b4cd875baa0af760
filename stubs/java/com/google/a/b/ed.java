// Stand-in for Guava's com.google.common.collect.Sets under its obfuscated name com.google.a.b.ed.
package com.google.a.b;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ed
{
	private ed()
	{
	}

	/** difference(set1, set2): a view of the elements of set1 that are not in set2. */
	public static SetView a(Set set1, Set set2)
	{
		return new SetView(set1, set2);
	}

	/** Sets.SetView: an unmodifiable live view of a difference. */
	public static final class SetView extends AbstractSet
	{
		private final Set set1;
		private final Set set2;

		SetView(Set set1, Set set2)
		{
			this.set1 = set1;
			this.set2 = set2;
		}

		private Set compute()
		{
			Set result = new LinkedHashSet();
			for (Object o : set1)
			{
				if (!set2.contains(o))
				{
					result.add(o);
				}
			}
			return result;
		}

		@Override
		public Iterator iterator()
		{
			return java.util.Collections.unmodifiableSet(compute()).iterator();
		}

		@Override
		public int size()
		{
			return compute().size();
		}

		@Override
		public boolean contains(Object o)
		{
			return set1.contains(o) && !set2.contains(o);
		}

		/** immutableCopy() */
		public be a()
		{
			return new be(compute());
		}
	}
}
