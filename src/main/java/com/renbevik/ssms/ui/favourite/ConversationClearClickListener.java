/*
 * Confirm handler that has FavouriteConversationsActivity delete its checked conversations, then
 * closes the dialog.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.DialogInterface;

class ConversationClearClickListener implements DialogInterface.OnClickListener {
	final FavouriteConversationsActivity activity;

	ConversationClearClickListener(FavouriteConversationsActivity ac) {
		activity = ac;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletion runs before dismiss, on the thread that delivers the click.
		activity.deleteChecked();
		dialog.dismiss();
	}
}
