/*
 * Base for handling one incoming chat packet. The constructor derives target, mode, received and
 * chatType from the packet kind, and create picks a subclass by content type. process calls the
 * subclass's persist when the packet is newer than the stored conversation time, and otherwise
 * only marks the conversation read. handle does the type-specific work, and deliver passes the
 * target to a callback.
 */
package com.renbevik.ssms.chat;

import android.content.Context;

import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.h.packet.ChatPacket;
import com.renbevik.ssms.h.packet.MessageKind;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.TimeUtils;

public abstract class MessageParser {

	String target;
	int mode;
	int received;
	ChatPacket message;
	Logger logger = new Logger("MessageParser", true);
	boolean otherDevice;
	
	int chatType = 0;

	public MessageParser(ChatPacket m) {
		this.message = m;
		// Packets from another of the user's devices are keyed by their recipient instead of their
		// sender, and get mode 3 instead of 1 and received 0 instead of 1.
		otherDevice = (m.getKind() == MessageKind.OTHER_DEVICE_CHAT || m.getKind() == MessageKind.OTHER_DEVICE_GROUP_CHAT);
		target = otherDevice ? m.getTo() : m.getFromName();
		mode = otherDevice ? 3 : 1;
		received = otherDevice ? 0 : 1;
		
		
		// chatType is 1 for group packets, including those from another device, 2 for S_CHAT, 3
		// for C_CHAT and 0 for any other kind.
		if (m.getKind() == MessageKind.GROUP_CHAT || m.getKind() == MessageKind.OTHER_DEVICE_GROUP_CHAT) {
			chatType = 1;
		}else if(m.getKind() == MessageKind.C_CHAT){
			chatType=3;
		}else if(m.getKind() == MessageKind.S_CHAT){
			chatType=2;
		}
	}

	/**
	 * AUDIO goes to AudioMessageSender, IMAGE, VIDEO and FILE go to MediaFileParser, and every
	 * other type goes to ReceivedMessageItem.
	 */
	public static MessageParser create(ChatPacket m) {
		MessageType type = Message2.toMessageType(m.getContentType());

		if (type == MessageType.AUDIO) {
			return new AudioMessageSender(m);
		} else if (type == MessageType.IMAGE || type == MessageType.VIDEO || type == MessageType.FILE) {
			return new MediaFileParser(m);
		} else {
			return new ReceivedMessageItem(m);
		}
	}

	private boolean isLatest() {
		String oldTime = ConversationStore.getTimestampByAddress(target);
		String newTime = TimeUtils.formatServerTime(message.getTimestamp());
		logger.debug("xxxxxxxxxx-new:" + newTime + "old:" + oldTime);
		
		boolean ret = true;

		// The times are compared as strings, so the formatted layout has to sort in time order. An
		// empty stored time counts as latest; a new time equal to the stored one counts as not
		// latest.
		if ((!oldTime.equals("")) && newTime.compareTo(oldTime) <= 0 ){
			logger.debug("xxxxxxxxxx-not latest");
			ret = false;
		}
		else {
			logger.debug("xxxxxxxxxx-islatest");
		}

		return ret;
	}

	public void process() {
		// 如果消息的时间不晚于会话中已有的时间，则不更新会话，只标记已读
		if (this.isLatest()) {
			this.persist();
		} else {
			ConversationStore.markRead(target, otherDevice);
		}
	}

	public abstract void handle(Context context);

	public void deliver(ParseCallback callback) {
		callback.accept(target);
	}

	protected abstract void persist();

	public void startTimingIfNeeded() {

		// Only packets at the timing security level get a timer. The manager is created with no
		// listener and looks up the stored message by the packet id.
		if (message.getSecurity() == SendTiming.LEVEL_TIMING) {
			MessageTimerManager timerUtils = new MessageTimerManager(null);
			timerUtils.addTimerById(String.valueOf(message.getId()));
		}
	}

}
