/*
 * Records a long press by setting the owner's flag, which ItemTouchListener reads. Returning false
 * leaves the long click unconsumed.
 */
package com.renbevik.ssms.chat;

import android.view.View;

class ItemLongPressListener implements View.OnLongClickListener {
	
	final MessageListAdapter owner;

	ItemLongPressListener(MessageListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View view) {
		owner.flag = true ;
		return false;
	}
}
