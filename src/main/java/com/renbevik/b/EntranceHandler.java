package com.renbevik.b;

import java.util.ArrayList;

/**
 * A contact loaded by ContactSource. ContactUtils fills in its initial, pinyin and compare name
 * after loading.
 */
public class EntranceHandler extends com.renbevik.contact.EntranceHandler {

	private String compareName;

	public EntranceHandler(String contactId, String name, int photoId) {
		super(contactId, name, photoId);
	}

	/** The phone numbers, each a b.SubscriberEntry. */
	public ArrayList getNumbers() {
		return phones;
	}

	void addNumber(SubscriberEntry entry) {
		phones.add(entry);
	}

	public void setInitial(String initial) {
		this.sortKey = initial == null ? "" : initial;
	}

	public String getCompareName() {
		return compareName;
	}

	public void setCompareName(String compareName) {
		this.compareName = compareName;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin == null ? "" : pinyin;
	}

	void setSearchKey(String searchKey) {
		this.searchKey = searchKey == null ? "" : searchKey;
	}
}
