/*
 * No-op click listener for buttons that need a listener attached but no action.
 */
package com.renbevik.ssms.ui.dialog;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
				
	}
}
