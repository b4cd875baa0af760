/*
 * Reasons a session ends or is refused, read through ErrorPacket.getReason.
 */
package com.renbevik.ssms.h.packet;

public enum ErrorReason {
	REPLACED,
	MODIFIED_PASSWORD,
	VERSION_TOO_LOW,
	// 账单状态为不能使用短信
	NO_BILL,
	UNSUBSCRIBE,
	// 试用时间过期
	NO_TRIAL,
	// 管理员重置密码
	PASSWORD_MODIFIED_BY_ADMIN;
}
