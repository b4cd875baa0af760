package com.renbevik.b;

import java.util.ArrayList;

/**
 * The contacts read by one ContactSource.load, in provider order.
 */
public class ContactCollection {

	private final ArrayList<EntranceHandler> list = new ArrayList<EntranceHandler>();

	void add(EntranceHandler contact) {
		list.add(contact);
	}

	public ArrayList getList() {
		return list;
	}
}
