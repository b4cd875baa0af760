/*
 * Orders ApiUrls by thumbnail URL string; a null thumbnail URL on either side throws
 * NullPointerException.
 */
package com.renbevik.ssms.cloud;

import java.util.Comparator;

/**
 * 按缩略图地址排序
 */
class ThumbnailComparator implements Comparator {

	public int compareItems(ApiUrls data1, ApiUrls data2) {
		return data1.getThumbnailUrl().compareTo(data2.getThumbnailUrl());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((ApiUrls) lhs, (ApiUrls) rhs);
	}
}
