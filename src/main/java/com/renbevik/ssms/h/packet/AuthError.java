package com.renbevik.ssms.h.packet;

/**
 * Reasons for a failed login.
 */
public enum AuthError {
	WRONG_PASSWORD,
	// 账单状态为不能使用短信
	NO_BILL,
	// 试用时间过期
	NO_TRIAL,
	// 用户不存在
	USER_NOT_EXISTS,
	PASSWORD_MODIFIED_BY_ADMIN,
	// 未知
	UNKNOWN;
}
