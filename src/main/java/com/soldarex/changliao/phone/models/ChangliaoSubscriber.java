/*
 * Describes a subscriber row together with the content-provider contract for its table: the table
 * name, the MIME types, the URIs and the column names, with getters and setters for the id and the
 * subscriber value.
 */
package com.soldarex.changliao.phone.models;

import android.content.ContentResolver;
import android.net.Uri;

public class ChangliaoSubscriber {
	public static final String CHANGLIAO_SUBSCRIBER_TABLE_NAME = "changliao_subscriber";
	/**
	 * The directory MIME type joins Android's multi-row cursor base type with a vendor suffix that
	 * ends in the table name.
	 */
	public static final String CHANGLIAO_SUBSCRIBER_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.soldarex.mixintong." + CHANGLIAO_SUBSCRIBER_TABLE_NAME;
	/**
	 * This is the single-row counterpart, built from the item base type.
	 */
	public static final String CHNAGLIAO_SUBSCRIBER_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.soldarex.mixintong." + CHANGLIAO_SUBSCRIBER_TABLE_NAME;
	public static final Uri CHANGLIAO_SUBSCRIBER_URI = Uri.parse("content://"
			+ "com.soldarex.mixintong.db" + "/"
			+ CHANGLIAO_SUBSCRIBER_TABLE_NAME);
	/**
	 * The trailing slash lets a row id be appended directly to form a per-row URI.
	 */
	public static final Uri CHANGLIAO_SUBSCRIBER_ID_URI_BASE = Uri
			.parse("content://" + "com.soldarex.mixintong.db" + "/"
					+ CHANGLIAO_SUBSCRIBER_TABLE_NAME + "/");
	public static final String FIELD_ID = "id";
	public static final String FIELD_SUBSCRIBER = "subscriber";
	public static final String FIELD_ISNOTCHANGLIAO = "isnotchangliao";

	private long id;
	private String subscriber;
	public long getId() {
		return id;
	}
	public String getSubscriber() {
		return subscriber;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setSubscriber(String subscriber) {
		this.subscriber = subscriber;
	}
	
}
