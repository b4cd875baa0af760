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
	public int compare(CloudItem arg0, CloudItem arg1) {
		return arg1.getSender().compareTo(arg0.getSender());
	}

}
