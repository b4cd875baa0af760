package com.renbevik.ssms.favourite;

import java.io.Serializable;

/**
 * A text queued for the cloud: the contact it belongs to and the transcript text.
 */
public class FavouriteNote implements Serializable {
	private final String recipient;
	private final String content;

	public FavouriteNote(String recipient, String content) {
		this.recipient = recipient;
		this.content = content;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getContent() {
		return content;
	}
}
