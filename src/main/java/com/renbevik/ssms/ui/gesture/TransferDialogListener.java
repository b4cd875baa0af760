/*
 * On a dialog click, whatever the button index, starts GestureCreateActivity with the "transfer"
 * extra set and finishes the owner's activity. Unlike the favourite variant, it passes no
 * selection.
 */
package com.renbevik.ssms.ui.gesture;

import android.content.DialogInterface;
import android.content.Intent;

class TransferDialogListener implements android.content.DialogInterface.OnClickListener {

	final TransferGestureListener owner;
	TransferDialogListener(TransferGestureListener owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(owner.activity,
				GestureCreateActivity.class);
		intent.putExtra("transfer", true);
		owner.activity.startActivity(intent);
		owner.activity.finish();
		
	}

}
