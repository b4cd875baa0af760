/*
 * Handles an incoming image, video or file chat packet. It stores the packet as a message, queues
 * a thumbnail download for every type except file, and sends a received-state packet back. persist
 * writes a conversation row whose summary is the bracketed label of the type. The type is read
 * once in the constructor and used by both handle and persist.
 */
package com.renbevik.ssms.chat;

import android.content.Context;
import android.content.Intent;

import com.soldarex.http.download.AudioMessage;
import com.soldarex.http.download.DownloadService;
import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.h.packet.ChatPacket;
import com.renbevik.ssms.h.packet.MessageKind;
import com.renbevik.ssms.h.packet.PacketFactory;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.TimeUtils;

class MediaFileParser extends MessageParser {
	/**
	 * Set once in the constructor from the packet's content type.
	 */
	MessageType type;

	public MediaFileParser(ChatPacket message) {
		super(message);
		type = Message2.toMessageType(message.getContentType());
	}

	@Override
	public void handle(Context context) {
		String time = TimeUtils.formatServerTime(message.getTimestamp());
		// Stores the message under the packet id as a string; mode and received come from
		// MessageParser, so a copy from another device is stored with mode 3 and received 0.
		Message2.sendMessageWithId(target, type, message.getBody(), message.getBody(), mode, time, 0, false, String.valueOf(message.getId()), received, message.getDetail(), message.getSecurity(), message.getPriority());

		// When built through MessageParser.create, only images and videos reach this branch, so
		// files are stored without a thumbnail download.
		if (type != MessageType.FILE) {
			AudioMessage audioMessage = new AudioMessage(target, type, message.getBody(), time, 1, message.getBody(), 0, String.valueOf(message.getId()), 1, message.getDetail(), chatType, message.getSecurity(), message.getPriority());

			Intent i = new Intent(context, DownloadService.class);
			// The action string and the audio_message extra key must match what DownloadService
			// reads from the intent.
			i.setAction("add_to_download_thumbnail");
			i.putExtra("audio_message", audioMessage);
			context.startService(i);
		}

		// 回执：通知对方消息已接收
		MessageKind kind = MessageKind.RECEIVED;
		// Picks the receipt kind that matches the incoming kind; any other kind, such as S_CHAT or
		// C_CHAT, keeps RECEIVED.
		if (message.getKind() == MessageKind.GROUP_CHAT) {
			kind = MessageKind.GROUP_RECEIVED;
		} else if (message.getKind() == MessageKind.OTHER_DEVICE_CHAT) {
			kind = MessageKind.OTHER_DEVICE_CHAT_RECEIVED;
		} else if (message.getKind() == MessageKind.OTHER_DEVICE_GROUP_CHAT) {
			kind = MessageKind.OTHER_DEVICE_GROUP_CHAT_RECEIVED;
		}

		String to = message.getFromName();
		// For S_CHAT packets with a non-empty detail, the receipt goes to the detail value instead
		// of the sender.
		if (message.getKind() == MessageKind.S_CHAT && !StringUtils.isEmpty(message.getDetail())) {
			to = message.getDetail();
		}

		ImdpManager.instance.sendPacket(PacketFactory.createStatePacket(message.getId(), to, message.getContentType(), message.getBody(), kind, message.getDetail()));

		logger.debug("download audio time:" + (System.currentTimeMillis() - SMMSManager.instance.getConfigStore().startTime));
	}

	@Override
	protected void persist() {
		// toString gives the bracketed label, so for an IMAGE packet the summary is "[图片]".
		String content = type.toString();
		String time = TimeUtils.formatServerTime(message.getTimestamp());
		// Uses the current password id and the chatType worked out in MessageParser, for example 1
		// for group packets.
		ConversationStore.upsertConversation(target, content, time, otherDevice, false, PasswordManager.loadCurrentPasswordId(), chatType);
	}

}
