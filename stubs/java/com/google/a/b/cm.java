// Stand-in for Guava's com.google.common.collect.Maps under its obfuscated name com.google.a.b.cm.
package com.google.a.b;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.a.a.k;

public final class cm
{
	private cm()
	{
	}

	/** newHashMap() */
	public static HashMap c()
	{
		return new HashMap();
	}

	/**
	 * filterValues(map, predicate): the entries whose value the predicate accepts, in the map's
	 * iteration order. A copy taken now, not a live view.
	 */
	public static Map a(Map map, k valuePredicate)
	{
		Map result = new LinkedHashMap();
		for (Object o : map.entrySet())
		{
			Map.Entry entry = (Map.Entry) o;
			if (valuePredicate.a(entry.getValue()))
			{
				result.put(entry.getKey(), entry.getValue());
			}
		}
		return result;
	}
}
