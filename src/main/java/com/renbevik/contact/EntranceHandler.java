package com.renbevik.contact;

import java.util.ArrayList;

/**
 * A phone contact as shown by the contact lists: id, name, photo, sort/search keys and its
 * phone numbers (SubscriberEntry).
 */
public class EntranceHandler {

	protected String contactId;
	protected String name;
	protected int photoId;
	protected String sortKey = "";
	protected String pinyin = "";
	protected String searchKey = "";
	protected final ArrayList<SubscriberEntry> phones = new ArrayList<SubscriberEntry>();

	public EntranceHandler(String contactId, String name, int photoId) {
		this.contactId = contactId;
		this.name = name == null ? "" : name;
		this.photoId = photoId;
	}

	public String getContactId() {
		return contactId;
	}

	public String getName() {
		return name;
	}

	public int getPhotoId() {
		return photoId;
	}

	/** Initial letter of the name ("#" for names that start with neither letter nor hanzi). */
	public String getSortKey() {
		return sortKey;
	}

	/** Upper-case pinyin of the whole name. */
	public String getPinyin() {
		return pinyin;
	}

	/** Upper-case initials of each syllable/word of the name. */
	public String getSearchKey() {
		return searchKey;
	}

	public ArrayList<SubscriberEntry> getPhones() {
		return phones;
	}

	public ArrayList<SubscriberEntry> getEntries() {
		return phones;
	}
}
