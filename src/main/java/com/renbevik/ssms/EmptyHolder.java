/*
 * Declares a final class with no members, state or behavior.
 */
package com.renbevik.ssms;

public final class EmptyHolder
{

}
