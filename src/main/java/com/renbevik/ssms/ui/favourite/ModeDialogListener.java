/*
 * Dialog confirm handler. It walks the activity's notes and deletes each selected one as a
 * NOTE-type item, then switches the list back to default mode and dismisses the dialog.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;

class ModeDialogListener implements
		android.content.DialogInterface.OnClickListener
{
	final FavouriteNoteListActivity activity;

	ModeDialogListener(FavouriteNoteListActivity context)
	{
		this.activity = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		for (int i = 0; i < activity.notes.size(); i++)
		{
			if (((FavouriteMessage) activity.notes.get(i)).getSelected())
			{
				((FavouriteMessage) activity.notes.get(i)).deleteByType(MessageType.NOTE);
			}
		}
		activity.setMode(ListMode.DefaultMode, true);
		dialog.dismiss();
	}

}
