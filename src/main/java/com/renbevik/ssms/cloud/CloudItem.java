/*
 * Serializable record of one cloud item. The raw content is parsed into ChatMessage attachments
 * once, in the constructor, and getters then expose the stored fields; selected is the one field
 * with a setter.
 */
package com.renbevik.ssms.cloud;

import com.renbevik.ssms.chat.MessageType;

import java.io.Serializable;
import java.util.ArrayList;

public class CloudItem implements Serializable {

	private boolean selected = false;
	/**
	 * Defaults to the TEXT ordinal and keeps it when the content parses to no messages.
	 */
	private int type = MessageType.TEXT.ordinal();
	private boolean locked = false;
	private ArrayList attachments;
	private String id;
	private String content;
	private String sender;
	private String time;
	private String preview;

	/**
	 * Example: content that parses to an image message followed by a text one gives the image
	 * message's body as preview and its type as type. With nothing parsed, preview stays null and
	 * locked stays false.
	 */
	public CloudItem(String id, String content, String sender, String time,
			String preview) {
		super();
		attachments = new ArrayList();
		this.id = id;
		this.content = content;
		this.sender = sender;
		this.time = time;
		attachments.addAll(ChatMessage.parseList(this.content));
		// the preview, type and lock state come from the first parsed message
		if (attachments.size() > 0) {
			this.preview = ((ChatMessage) attachments.get(0)).body;
			type = ((ChatMessage) attachments.get(0)).type;
			locked = ((ChatMessage) attachments.get(0)).isGroup;
		}
	}

	public String getId() {
		return id;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getContent() {
		return content;
	}

	public String getSender() {
		return sender;
	}

	public String getTime() {
		return time;
	}

	public String getPreview() {
		return preview;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Returns the list itself, so changes made by the caller show up in this item.
	 */
	public ArrayList getAttachments() {
		return attachments;
	}

	public int getType() {
		return type;
	}

	public boolean isLocked() {
		return locked;
	}

}
