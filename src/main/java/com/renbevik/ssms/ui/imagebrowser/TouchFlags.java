/*
 * Shared static switch; while true, ImageViewPager does not intercept touches meant for its
 * children.
 */
package com.renbevik.ssms.ui.imagebrowser;

public class TouchFlags {
	public static boolean suppressIntercept = false;
}
