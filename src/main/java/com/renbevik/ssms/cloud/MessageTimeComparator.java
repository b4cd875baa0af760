package com.renbevik.ssms.cloud;

import java.util.Comparator;

/**
 * Reverses the natural order of getSender(), so larger values come first.
 */
class MessageTimeComparator implements Comparator<CloudItem> {
	final CloudManager manager;

	MessageTimeComparator(CloudManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(CloudItem lhs, CloudItem rhs) {
		return rhs.getSender().compareTo(lhs.getSender());
	}

}
