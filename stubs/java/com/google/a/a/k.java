// Stand-in for Guava's com.google.common.base.Predicate under its obfuscated name com.google.a.a.k
// (apply became a).
package com.google.a.a;

public interface k
{
	/** apply(input): true when input is accepted. */
	boolean a(Object input);
}
