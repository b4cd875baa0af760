package com.renbevik.b;

/**
 * A phone number of a contact loaded by ContactSource; the number can be replaced by its
 * normalized form.
 */
public class SubscriberEntry extends com.renbevik.contact.SubscriberEntry {

	public SubscriberEntry(String number, String type) {
		super(number, type);
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
