/*
 * On a dialog click, whatever the button index, starts GestureCreateActivity with the "favourite"
 * extra set. It passes the owner activity's selectedIds and then finishes that activity, so the
 * create screen replaces it.
 */
package com.renbevik.ssms.ui.gesture;

import android.content.DialogInterface;
import android.content.Intent;

class FavouriteDialogListener implements android.content.DialogInterface.OnClickListener {

	final FavouriteGestureListener owner;
	FavouriteDialogListener(FavouriteGestureListener owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(owner.activity,
				GestureCreateActivity.class);
		intent.putExtra("favourite", true);
		intent.putExtra("selected", owner.activity.selectedIds);
		owner.activity.startActivity(intent);
		owner.activity.finish();
		
	}

}
