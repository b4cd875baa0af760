/*
 * Mutable float rectangle with an index that defaults to -1. The static divide is one value shared
 * by every instance.
 */
package com.renbevik.ssms.group;

public class BitmapBounds {
	public float x;
	public float y;

	public float width;
	public float height;

	public static int divide = 1;

	public int index = -1;

	@Override
	public String toString() {
		return "MyBitmap [x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ", devide=" + divide + ", index=" + index + "]";
	}

}
