/*
 * Routes a choice from the selection dialog by its index: 0 asks the activity to confirm deleting
 * selectedForDelete, 1 downloads selectedForDownload, and any other index does nothing.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.DialogInterface;

class CloudTextDialogClickListener implements DialogInterface.OnClickListener
{
	final CloudTextActivity activity;

	CloudTextDialogClickListener(CloudTextActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, int item)
	{
		switch (item)
		{
			case 0:
				activity.confirmDelete(activity.selectedForDelete);
				break;
			case 1:
				activity.downloadSelected(activity.selectedForDownload);
				break;
		}
	}
}
