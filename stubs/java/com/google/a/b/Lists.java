// Stand-in for Guava's com.google.common.collect.Lists, under the obfuscated package com.google.a.b.
package com.google.a.b;

import java.util.ArrayList;

public final class Lists
{
	private Lists()
	{
	}

	public static ArrayList newArrayList()
	{
		return new ArrayList();
	}
}
