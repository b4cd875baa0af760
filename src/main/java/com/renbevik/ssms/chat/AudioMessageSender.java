/*
 * Handles an incoming audio chat packet. The constructor decrypts the packet body, and handle
 * queues the audio with DownloadService and then sends a state packet back through ImdpManager.
 * process, deliver and persist are empty, so handle does all the work, using fields inherited
 * through MessageParser.
 */
package com.renbevik.ssms.chat;

import android.content.Context;
import android.content.Intent;

import com.soldarex.http.download.AudioMessage;
import com.soldarex.http.download.DownloadService;
import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.h.packet.ChatPacket;
import com.renbevik.ssms.h.packet.MessageKind;
import com.renbevik.ssms.h.packet.PacketFactory;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.TimeUtils;

class AudioMessageSender extends MessageParser {
	/**
	 * Set once in the constructor to the decrypted packet body.
	 */
	String encryptedContent = null;

	public AudioMessageSender(ChatPacket taskPacket) {
		super(taskPacket);
		encryptedContent = EncryptUtils.getInstance().decrypt(
				taskPacket.getBody());
	}

	@Override
	public void process() {

	}

	@Override
	public void deliver(ParseCallback callback) {

	}

	@Override
	public void handle(Context context) {
		String date = TimeUtils.formatServerTime(message.getTitle());
		AudioMessage audioMessage = new AudioMessage(target,
				MessageType.AUDIO, encryptedContent, date, mode,
				encryptedContent, 0, String.valueOf(message.getId()),
				received, message.getDetail(), chatType, message.getSecurity(),
				message.getTime());
		// 加入下载队列
		Intent mIntent = new Intent(context, DownloadService.class);
		// The add_to_download action and the audio_message extra hand the AudioMessage to
		// DownloadService. startService returns without waiting for the download.
		mIntent.setAction("add_to_download");
		mIntent.putExtra("audio_message", audioMessage);
		context.startService(mIntent);

		// 朝客户端发送flag通知状态
		MessageKind kind = MessageKind.RECEIVED;
		// Group, other-device and other-device group chats each map to their own received kind.
		// Every other kind reports RECEIVED.
		if (message.getKind() == MessageKind.GROUP_CHAT) {
			kind = MessageKind.GROUP_RECEIVED;
		} else if (message.getKind() == MessageKind.OTHER_DEVICE_CHAT) {
			kind = MessageKind.OTHER_DEVICE_CHAT_RECEIVED;
		} else if (message.getKind() == MessageKind.OTHER_DEVICE_GROUP_CHAT) {
			kind = MessageKind.OTHER_DEVICE_GROUP_CHAT_RECEIVED;
		}
		String name = message.getFromName();
		// An S_CHAT message with a non-empty detail reports the detail in place of the sender
		// name.
		if (message.getKind() == MessageKind.S_CHAT
				&& !StringUtils.isEmpty(message.getDetail())) {
			name = message.getDetail();
		}

		ImdpManager.instance.sendPacket(PacketFactory.createStatePacket(
				message.getId(), name, message.getContentType(),
				message.getBody(), kind, message.getDetail()));

	}

	@Override
	protected void persist() {

	}
}
