package com.renbevik.ssms.h.packet;

/**
 * Account category reported by the login reply.
 */
public enum UserType {
	GOV,
	ZJTELE,
	OTHER,
	// 集团用户
	ENTERPRISE_USER,
	// 集团管理员
	ENTERPRISE_ADMIN,
	// 浙江联通
	ZJUNICOM;
}
