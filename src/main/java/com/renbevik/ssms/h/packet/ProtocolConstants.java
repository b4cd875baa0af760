/*
 * Holds the protocol's fixed string tables. The packet classes shown pick the wire type by
 * indexing MESSAGE_TYPES with a MessageKind ordinal, so each table's order is part of the format.
 */
package com.renbevik.ssms.h.packet;

public class ProtocolConstants {
	/**
	 * Five names at indexes 0 to 4; any code that selects one by position depends on this order.
	 */
	public static final String[] HASH_ALGORITHMS = { "plain", "md5", "md5x2",
			"mixed", "sha256" };

	public static final String[] SEND_MODES = { "normal", "protected", "timing",
			"timely" };

	public static final String[] RESULT_STATES = { "ok", "failed" };
	public static final String[] CARRIERS = { "gov", "zjtele", "other" };

	/**
	 * Forty-six entries at indexes 0 to 45; for example, index 0 is chat and index 24 is delete.
	 * Any kind whose ordinal reaches 46 makes the lookup throw, and inserting an entry shifts
	 * every later type.
	 */
	public static final String[] MESSAGE_TYPES = { "chat", "submitted",
			"received", "ack", "error", "sys", "read", "read_submitted",
			"read_received", "group_chat", "group_received", "group_submitted",
			"group_deleted", "group_deleted_received", "group_removed",
			"group_removed_received", "group_quit", "group_quit_received",
			"group_join", "group_join_received", "group_update",
			"group_update_received", "group_invited", "group_invited_received",
			"delete", "delete_submitted", "delete_received", "group_delete",
			"group_delete_submitted", "group_delete_received", "destroy",
			"destroy_submitted", "destroy_received", "group_read",
			"group_read_submitted", "group_read_received", "group_destroy",
			"group_destroy_submitted", "group_destroy_received", "group_ack",
			"other_device_chat", "other_device_chat_received",
			"other_device_group_chat", "other_device_group_chat_received",
			"c_chat", "s_chat" };

	public static final String[] CONTENT_TYPES = { "text", "image", "audio",
			"video", "file", "expression", "locate", "contact", "note",
			"group_share", "history", "group_notice" };

	public static final String[] ERROR_CODES = { "replaced",
			"modified_password", "version_too_low" };

	public static final String[] IQ_TYPES = { "get", "set", "result", "error" };

	public static final String[] ACTION_TYPES = { "update", "delete" };
}
