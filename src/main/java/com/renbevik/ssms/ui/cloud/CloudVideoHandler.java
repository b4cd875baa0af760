/*
 * Applies results posted to the video screen's handler, keyed by msg.what. 1217 and 1218 show a
 * success or failure toast, and a loaded list refreshes the grid. Load failures dismiss the
 * progress dialog and close the activity, a delete success removes the deleted items and clears
 * the selections, and delete failures show a toast.
 */
package com.renbevik.ssms.ui.cloud;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.cloud.ApiUrls;

import java.util.ArrayList;

class CloudVideoHandler extends Handler
{
	final CloudVideoActivity activity;

	CloudVideoHandler(CloudVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 1217:
				activity.showToast(R.string.add_contact_success);
				break;
			case 1218:
				activity.showToast(R.string.add_contact_failed);
				break;
			// msg.obj holds the loaded ApiUrls list; the media layout is hidden once it arrives.
			case 1204:
				activity.mediaLayout.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				ArrayList<ApiUrls> result = (ArrayList<ApiUrls>) msg.obj;
				activity.refreshList(result);
				break;
			case 1203:
			case 1205:
				// The progress dialog may never have been shown, hence the null check.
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
				// msg.obj must hold the deleted ApiUrls. They are dropped from items and both
				// selection lists are cleared before refreshList(null) redraws.
				activity.items.removeAll((ArrayList<ApiUrls>) msg.obj);
				activity.selectedForDelete.clear();
				activity.selectedForDownload.clear();
				activity.refreshList(null);
				break;
			// This case falls through to 1214, so both codes end with the same failure toast.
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
			default:
				break;
		}
	}
}
