/*
 * Callbacks from ContactListFragment: per-address toggles for multi-select, and a single contact
 * in mode 3.
 */
package com.renbevik.ssms.ui.pickcontact;

import com.renbevik.ssms.conversation.ConversationItem;

public interface ContactSelectionListener {
	void onSelected(String address);
	void onDeselected(String address);
	void onContactSelected(ConversationItem item);
}
