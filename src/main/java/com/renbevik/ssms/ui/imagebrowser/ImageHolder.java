package com.renbevik.ssms.ui.imagebrowser;

import java.util.List;

public class ImageHolder {
	/**
	 * Shared by the activity and its adapter. It must be set before the activity starts, or size()
	 * throws NullPointerException.
	 */
	public static List images = null;

	/**
	 * @param obj must be the type of List<T>
	 */
	public static void setImages(Object obj) {
		images = (List) obj;
	}
}
