/*
 * Static helpers that each build one concrete Packet and return it as the base type, so callers
 * see only serialize, toBytes and the identity methods. Several helpers reorder their arguments
 * for the constructor they call. Three of them send groupName in place of name when it is
 * non-empty. No state is kept between calls.
 */
package com.renbevik.ssms.h.packet;

import com.renbevik.ssms.utils.StringUtils;

import org.json.JSONArray;

public class PacketFactory {

	public static Packet createTypedPacket(Object sender, String id) {
		return new AckPacket(sender, id);
	}

	public static Packet createStatePacket(Object sender, String gid,
			ContentType contentType, String body, MessageKind groupJoin,
			String name) {
		return new SenderMessagePacket(sender, gid, groupJoin, name);
	}

	public static Packet createTitledPacket(Object sender, String id,
			String traceId, String groupName) {
		return new GroupAckPacket(sender, id, traceId, groupName);
	}

	/**
	 * A GET iq named "ping" whose id, and so its transaction identity, is requestId.
	 */
	public static Packet createPing(String requestId) {
		return new GetIqPacket(requestId, "ping");
	}

	/**
	 * The group receipts all call TypedMessage with the subject first, then a MessageKind
	 * constant, then traceId; only the kind differs between them.
	 */
	public static Packet createGroupDeletedReceipt(String traceId,
			Object kicked) {
		return new TypedMessage(kicked, MessageKind.GROUP_DELETED_RECEIVED,
				traceId);
	}

	public static Packet createResult(String requestId, String name) {
		return new SysSendPacket(requestId, name);
	}

	public static Packet createSimpleMessage(String requestId, String id,
			Object mid) {
		return new ReadRequest(requestId, id, mid);
	}

	/**
	 * The argument order changes here: gid goes first, then requestId, deletedbyName and traceId.
	 */
	public static Packet createBodyMessage(String requestId,
			String deletedbyName, Object gid, String traceId) {
		return new GroupDeleteReceivedCommand(gid, requestId, deletedbyName,
				traceId);
	}

	/**
	 * id becomes the sender field, serialized as "id"; traceId fills "to" and target becomes the
	 * body. messageType 1, 2 and 3 select group, C and S chat; any other value gives plain chat.
	 */
	public static Packet createChat(String id, String traceId,
			ContentType contentType, String target, int messageType,
			int security, int time) {
		return new SendMessagePacket(id, traceId, contentType, target,
				messageType, security, time);
	}

	public static Packet createArrayMessage(String requestId,
			JSONArray quitnames, Object gid) {
		return new DeleteRequest(requestId, quitnames, gid);
	}

	/**
	 * Same mapping as createChat, except that the targets array replaces the single recipient, so
	 * SendMessagePacket serializes the array under "to".
	 */
	public static Packet createChatToArray(String id, JSONArray targets,
			ContentType contentType, String target, int messageType,
			int security, int time) {
		return new SendMessagePacket(id, targets, contentType, target,
				messageType, security, time);
	}

	public static Packet createGroupRemovedReceipt(String traceId,
			Object quited) {
		return new TypedMessage(quited, MessageKind.GROUP_REMOVED_RECEIVED,
				traceId);
	}

	public static Packet createUpdateRequest(String requestId, String name,
			Object gid) {
		return new ReadReceived(requestId, name, gid);
	}

	public static Packet createDeleteRequest(String requestId,
			String updatedbyName, Object gid, String traceId) {
		return new GroupReadRequest(requestId, updatedbyName, gid, traceId);
	}

	public static Packet createGroupQuitReceipt(String traceId, Object invitee) {
		return new TypedMessage(invitee, MessageKind.GROUP_QUIT_RECEIVED,
				traceId);
	}

	public static Packet createArrayRequest(String requestId, String name,
			Object gid) {
		return new DeleteRequest(requestId, name, gid);
	}

	public static Packet createExtendedRequest(String requestId,
			String quitedbyName, Object gid, String traceId) {
		return new GroupReadReceived(requestId, quitedbyName, gid, traceId);
	}

	public static Packet createGroupJoinReceipt(String traceId, Object invitee) {
		return new TypedMessage(invitee, MessageKind.GROUP_JOIN_RECEIVED,
				traceId);
	}

	/**
	 * gid moves to the first position for DeleteReceived.
	 */
	public static Packet createJoinRequest(String requestId, String name,
			Object gid) {
		return new DeleteReceived(gid, requestId, name);
	}

	/**
	 * Passes gid, id, requestId, traceId, so requestId and id swap places relative to this
	 * signature.
	 */
	public static Packet createSwappedRequest(String requestId, String id,
			Object gid, String traceId) {
		return new GroupDestroyRequest(gid, id, requestId, traceId);
	}

	public static Packet createGroupUpdateReceipt(String traceId, Object updated) {
		return new TypedMessage(updated, MessageKind.GROUP_UPDATE_RECEIVED,
				traceId);
	}

	public static Packet createSetRequest(String requestId, String quitname,
			Object gid) {
		return new GroupDeleteCommand(requestId, quitname, gid);
	}

	/**
	 * Passes gid, deletedbyName, requestId, traceId, so requestId moves after the name.
	 */
	public static Packet createSwappedSetRequest(String requestId,
			String deletedbyName, Object gid, String traceId) {
		return new GroupDestroyReceivedCommand(gid, deletedbyName, requestId,
				traceId);
	}

	public static Packet createGroupInvitedReceipt(String traceId, Object invitee) {
		return new TypedMessage(invitee, MessageKind.GROUP_INVITED_RECEIVED,
				traceId);
	}

	/**
	 * DestroyRequest takes gid first and requestId last; createFallbackInvite uses the same order.
	 */
	public static Packet createInviteRequest(String requestId, String name,
			Object gid) {
		return new DestroyRequest(gid, name, requestId);
	}

	/**
	 * groupName is used unless StringUtils.isEmpty reports it empty; then name is used.
	 */
	public static Packet createFallbackMessage(String traceId, String name,
			Object gid, String groupName) {
		return new ReadRequest(traceId, StringUtils.isEmpty(groupName)?name:groupName, gid);
	}

	/**
	 * Same order as createInviteRequest: gid, name, requestId.
	 */
	public static Packet createNotifyRequest(String requestId, String name,
			Object gid) {
		return new DestroyReceived(gid, name, requestId);
	}

	/**
	 * Sends groupName unless StringUtils.isEmpty(groupName) is true, in which case name is sent.
	 * mid takes the gid position and traceId the request id position.
	 */
	public static Packet createFallbackInvite(String traceId, String name,
			Object mid, String groupName) {
		return new DestroyRequest(mid, StringUtils.isEmpty(groupName)?name:groupName, traceId);
	}

	/**
	 * Same fallback as createFallbackMessage; traceId takes the requestId slot and gid stays last,
	 * matching createArrayRequest.
	 */
	public static Packet createFallbackArray(String traceId, String name,
			Object gid, String groupName) {
		return new DeleteRequest(traceId, StringUtils.isEmpty(groupName)?name:groupName, gid);
	}

}
