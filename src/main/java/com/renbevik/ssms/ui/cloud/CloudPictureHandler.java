/*
 * Turns result messages for the cloud picture screen into UI changes on the handler's thread,
 * keyed on msg.what. Some codes carry an ArrayList in msg.obj: one replaces the grid's contents,
 * another lists the items removed from the activity. Failure codes dismiss any progress dialog and
 * show a toast, and two load-failure codes also close the activity.
 */
package com.renbevik.ssms.ui.cloud;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renbevik.ssms.R;

import java.util.ArrayList;

class CloudPictureHandler extends Handler {
    final CloudPictureActivity activity;

    CloudPictureHandler(CloudPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1204:
                activity.gridContainer.setVisibility(View.GONE);
                // msg.obj must be an ArrayList for this code.
                ArrayList list = (ArrayList) msg.obj;
                activity.refreshList(list);

                break;
            case 1203:
            case 1205:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                activity.showToast(R.string.load_failed);
                activity.finish();

                break;

            case 1213:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                activity.showToast(R.string.delete_successfully);
                // The deleted entries are removed by equality and both selection lists are
                // cleared, then the grid is redrawn without passing a new list.
                activity.items.removeAll((ArrayList) msg.obj);
                activity.selectedItems.clear();
                activity.checkedItems.clear();
                activity.refreshList(null);
                break;

            case 1212:
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                // falls through

            case 1214:
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                activity.showToast(R.string.delete_contact_failed);

                break;

            case 1217:
                activity.showToast(R.string.add_contact_success);
                break;

            case 1218:
                activity.showToast(R.string.add_contact_failed);
                break;
        }
    }
}
