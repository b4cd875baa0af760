// Stand-in for Guava's com.google.common.base.Function, under the obfuscated package com.google.a.a.
package com.google.a.a;

public interface Function
{
	Object apply(Object input);
}
