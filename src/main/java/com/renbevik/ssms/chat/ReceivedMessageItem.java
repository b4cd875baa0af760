/*
 * Handles one incoming chat packet. The constructor works out the message type, the body and a
 * formatted time. persist writes the conversation entry. handle sends a state packet back through
 * ImdpManager, then stores the message through Message2.sendMessageWithId. Both methods read the
 * fields the constructor sets.
 */
package com.renbevik.ssms.chat;

import android.content.Context;

import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.h.packet.ChatPacket;
import com.renbevik.ssms.h.packet.MessageKind;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.PacketFactory;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.TimeUtils;

class ReceivedMessageItem extends MessageParser {
	
	MessageType messageType;
	
	String encryptedBody = null;
	
	/**
	 * Holds the packet timestamp formatted by TimeUtils.formatServerTime, not a file path; persist
	 * and handle pass it on as is.
	 */
	String attachmentPath = null;
	

	@Override
	protected void persist() {
		
		String bbody;
		// For notes, contacts, group shares and histories, the conversation entry stores
		// messageType.toString() instead of the body; every other type stores encryptedBody.
		if(messageType == MessageType.NOTE
			|| messageType == MessageType.CONTACT
			|| messageType == MessageType.GROUP_SHARE
			|| messageType == MessageType.HISTORY) {
			bbody = messageType.toString();
		} else {
			bbody = encryptedBody;
		}
		
		ConversationStore.upsertConversation(target,
				bbody,
				attachmentPath,
				otherDevice,
				false,
				PasswordManager.loadCurrentPasswordId(),
				chatType
				);
	}

    
    public ReceivedMessageItem(ChatPacket chatp)
    {
    	super(chatp);
    	messageType = Message2.toMessageType(chatp.getContentType());
    	// The body is decrypted once here, and both persist() and handle() use that plaintext. Notes
    	// and histories (sent by the upload job) and the server's group shares come unencrypted.
    	encryptedBody = Message2.isMediaOrFileType(messageType) || messageType == MessageType.GROUP_SHARE ? chatp.getBody()
    			: EncryptUtils.getInstance().decrypt(chatp.getBody());
    	attachmentPath = TimeUtils.formatServerTime(chatp.getTimestamp());
    }

	@Override
	public void handle(Context context) {

		
		// The reply kind mirrors the incoming kind. Group chat, other-device chat and other-device
		// group chat each get their received variant, and every other kind, S_CHAT included, gets
		// RECEIVED.
		MessageKind kind   = MessageKind.RECEIVED;
		
		if(message.getKind() == MessageKind.GROUP_CHAT){
			kind = MessageKind.GROUP_RECEIVED;
		} else if(message.getKind() == MessageKind.OTHER_DEVICE_CHAT){
			kind = MessageKind.OTHER_DEVICE_CHAT_RECEIVED;
		} else if(message.getKind() == MessageKind.OTHER_DEVICE_GROUP_CHAT){
			kind = MessageKind.OTHER_DEVICE_GROUP_CHAT_RECEIVED;
		}
		//后台收到消息后在这里处理
		 Packet dpkt1 = null;

	        int mss =  received ;

	        String detail = message.getDetail();
	        
	        String qwer = message.getFromName();
	        
	        // For S_CHAT messages with a non-empty detail, the detail replaces the sender name in
	        // the reply packet.
	        if(message.getKind() == MessageKind.S_CHAT && !StringUtils.isEmpty(message.getDetail())) {
	        	qwer = message.getDetail();
	        }

            // 回应收到消息
            dpkt1 = PacketFactory.createStatePacket(message.getId(), qwer, message.getContentType(), message.getBody(), kind, detail);

            // The state packet is sent before the message is stored locally.
            ImdpManager.instance.sendPacket(dpkt1);
		
		// The packet id, turned into a string, is stored as the message's from value.
		String from = String.valueOf(message.getId());
		
		Message2.sendMessageWithId(target, messageType, encryptedBody, "", mode, attachmentPath, 0, false, from, mss, detail, message.getSecurity(), message.getTime());
	}

}
