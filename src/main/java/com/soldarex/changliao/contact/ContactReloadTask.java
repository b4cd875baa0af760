/*
 * Rebuilds the shared contact cache when run: it queries, sorts, publishes the list, rebuilds the
 * alphabet index, then notifies listeners.
 */
package com.soldarex.changliao.contact;

import android.content.Context;

import com.renbevik.b.EntranceHandler;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 * 功能描述: 重新加载联系人
 * 
 */
class ContactReloadTask implements Runnable {

	private final Context context;

	ContactReloadTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		
		ArrayList list = new ArrayList();
		
		ArrayList<EntranceHandler> queryList = ContactUtils.getAllContacts(context);
		// Sorted before publishing, because the index stores positions in cached order.
		Collections.sort(queryList, ContactUtils.mContactComparer);
		ContactUtils.setCachedAllContacts(queryList);
		ContactUtils.BuildAlphaIndexer();
		ContactUtils.theInstance.notificationAllListener();
	}
}
