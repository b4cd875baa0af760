/*
 * Applies results posted to the text screen's handler, keyed by msg.what. A loaded list refreshes
 * the screen, load failures close the activity, a delete success removes the deleted items and
 * clears the selections, and delete failures only show a toast.
 */
package com.renbevik.ssms.ui.cloud;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.cloud.CloudItem;

import java.util.ArrayList;

class CloudTextHandler extends Handler
{
	final CloudTextActivity activity;

	CloudTextHandler(CloudTextActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			// CloudTextImportRunnable posts what 0 when it finishes importing.
			case 0:
				activity.showToast(R.string.add_contact_success);
				break;
			case 1204:
				activity.listContainer.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				ArrayList<CloudItem> result = (ArrayList<CloudItem>) msg.obj;
				activity.updateList(result);
				break;
			case 1203:
			case 1205:
				// The progress dialog may never have been shown, so it is checked for null before
				// it is dismissed.
				if (activity.progressDialog != null)
				{
					activity.progressDialog.dismiss();
				}
				activity.showToast(R.string.load_failed);
				activity.finish();
				break;
			case 1213:
				if (activity.progressDialog != null)
				{
					activity.progressDialog.dismiss();
				}
				activity.showToast(R.string.delete_successfully);
				// msg.obj must be the list of deleted CloudItems. removeAll drops them from the
				// backing list, and both selections are cleared so no removed item stays selected
				// before updateList(null) redraws.
				activity.items.removeAll((ArrayList<CloudItem>) msg.obj);
				activity.selectedForDelete.clear();
				activity.selectedForDownload.clear();
				activity.updateList(null);
				break;
			// This case falls into 1214, so both codes end with the same failure toast.
			case 1212:
				if (activity.progressDialog != null)
				{
					activity.progressDialog.dismiss();
				}
				// fall through
			case 1214:
				if (activity.progressDialog != null)
				{
					activity.progressDialog.dismiss();
				}
				activity.showToast(R.string.delete_contact_failed);
				break;
		}
	}
}
