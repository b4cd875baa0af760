/*
 * Callback that ContactUtils invokes on each registered listener after the contact cache is
 * rebuilt.
 */
package com.soldarex.changliao.contact;

/**
 * 联系人接口
 */

public interface ContactsModificationListener {
	public void ContactsModificationNotify();
}
