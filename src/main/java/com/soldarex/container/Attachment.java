package com.soldarex.container;

/**
 * Header entry of one attachment in a document container: its name and its stored length, which
 * includes the 16-byte MD5 that follows the data.
 */
class Attachment {
	private final String name;
	private final int length;

	Attachment(String name, int length) {
		this.name = name;
		this.length = length;
	}

	String getName() {
		return name;
	}

	int getLength() {
		return length;
	}
}
