package com.renbevik.contact;

/**
 * One phone number of a phone contact: the number and its ContactsContract phone type (as a
 * decimal string, e.g. "2" for mobile).
 */
public class SubscriberEntry {

	protected String number;
	protected String type;

	public SubscriberEntry(String number, String type) {
		this.number = number;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public String getType() {
		return type;
	}

	/** The number as the subscriber id used in the subscriber table. */
	public String getSubscriber() {
		return number;
	}
}
