// Stand-in for Guava's Function under its obfuscated name com.google.a.a.a_2.
package com.google.a.a;

public interface a_2 extends Function
{
}
