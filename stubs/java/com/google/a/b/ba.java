// Stand-in for Guava's ImmutableCollection (copyOf) under its obfuscated name com.google.a.b.ba:
// an unmodifiable copy that keeps the source's iteration order.
package com.google.a.b;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ba extends AbstractCollection
{
	private final List elements;

	ba(Collection source)
	{
		elements = Collections.unmodifiableList(new ArrayList(source));
	}

	/** copyOf(collection) */
	public static ba a(Collection source)
	{
		if (source instanceof ba)
		{
			return (ba) source;
		}
		return new ba(source);
	}

	@Override
	public Iterator iterator()
	{
		return elements.iterator();
	}

	@Override
	public int size()
	{
		return elements.size();
	}
}
