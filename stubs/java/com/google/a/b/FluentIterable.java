// Stand-in for Guava's com.google.common.collect.FluentIterable, under the obfuscated package
// com.google.a.b.
package com.google.a.b;

import java.util.Iterator;

public class FluentIterable implements Iterable
{
	private final Iterable iterable;

	private FluentIterable(Iterable iterable)
	{
		this.iterable = iterable;
	}

	public static FluentIterable from(Iterable iterable)
	{
		if (iterable instanceof FluentIterable)
		{
			return (FluentIterable) iterable;
		}
		return new FluentIterable(iterable);
	}

	@Override
	public Iterator iterator()
	{
		return iterable.iterator();
	}
}
