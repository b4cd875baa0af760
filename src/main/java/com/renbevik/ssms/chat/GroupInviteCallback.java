/*
 * Handles a string result by turning the sender's address into a contact name, then storing
 * "<name> invited you to join the group chat" as both the message body under groupId and the
 * summary of conversation name, and finally notifying the MessageManager of that address.
 */
package com.renbevik.ssms.chat;

import com.renbevik.ssms.group.StringListener;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.utils.ContactUtils2;

class GroupInviteCallback implements StringListener {
	final MessageManager parser;
	private final String groupId;
	private final String name;

	GroupInviteCallback(MessageManager parser, String groupId, String name) {
		this.parser = parser;
		this.groupId = groupId;
		this.name = name;
	}

	public void onResult(String fromName) {
		String sendName = ContactUtils2.getContactName(fromName);
		String content = String.format("%s邀请您加入群聊", sendName);
		Message2.updateBody(groupId, content);
		ConversationStore.setSummary(name, content);
		parser.notifyAddressChanged(name);
	}
}
