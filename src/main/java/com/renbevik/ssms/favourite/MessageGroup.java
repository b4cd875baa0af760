/*
 * Holds a named, numbered group of favourite messages with a selection flag and accessors for the
 * first and last message; each of these accessors returns null when the list is empty.
 */
package com.renbevik.ssms.favourite;

import com.renbevik.ssms.chat.MessageType;

import java.util.ArrayList;

public class MessageGroup {

	ArrayList messages;
	String groupName;
	int groupId;

	private boolean selected = false;

	public MessageGroup(ArrayList messages, String groupName, int groupId) {
		this.messages = messages;
		this.groupName = groupName;
		this.groupId = groupId;
	}

	/**
	 * Delete the text of every message
	 */
	public void markAllAsText() {
		// Calls deleteByType(TEXT) on each message, which drops whole text or locked entries and,
		// on the rest, only marks the text as deleted.
		for (int i = 0; i < messages.size(); i++) {
			FavouriteMessage message = (FavouriteMessage) messages.get(i);
			message.deleteByType(MessageType.TEXT);
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getFirstContent() {
		return messages.size() > 0 ? ((FavouriteMessage) messages.get(0))
				.getContent2() : null;
	}

	public String getLastText() {
		return messages.size() > 0 ? ((FavouriteMessage) messages
				.get(messages.size() - 1)).getText() : null;
	}

	public String getFirstTime() {
		return messages.size() > 0 ? ((FavouriteMessage) messages.get(0))
				.getTime() : null;
	}

	public ArrayList getMessages() {
		return messages;
	}

	public boolean getSelected() {
		return selected;
	}

	public int getGroupId() {
		return groupId;
	}
}
