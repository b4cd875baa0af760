/*
 * Carriers a number lookup can resolve to. Unrecognised codes become OTHER.
 */
package com.renbevik.ssms.ui.login;

/**
 * 网络运营商枚举
 * 
 */
enum OperatorType {
	ZJUNICOM, ZJTELE, OTHER
}
