// Stand-in for Guava's com.google.common.collect.Lists under its obfuscated name com.google.a.b.cl.
package com.google.a.b;

import java.util.ArrayList;

public final class cl
{
	private cl()
	{
	}

	/** newArrayList() */
	public static ArrayList a()
	{
		return new ArrayList();
	}
}
