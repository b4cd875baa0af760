// Stand-in for Guava's ImmutableSet under its obfuscated name com.google.a.b.be: an unmodifiable
// set copy that keeps the source's iteration order.
package com.google.a.b;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class be extends AbstractSet
{
	private final Set elements;

	be(Collection source)
	{
		elements = Collections.unmodifiableSet(new LinkedHashSet(source));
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
