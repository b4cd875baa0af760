package com.renbevik.ssms.ui.cloud;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.cloud.ApiUrls;

import java.util.ArrayList;

class AudioViewHandler extends Handler {
    final CloudAudioActivity activity;

    AudioViewHandler(CloudAudioActivity cloudAudioActivity) {
        activity = cloudAudioActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0x02:
                activity.refreshList(null);
                break;

            case 1217:
                activity.showToast(R.string.add_contact_success);
                break;

            case 1218:
                activity.showToast(R.string.add_contact_failed);
                break;

            case 1203:
            case 1205:
                // progressDialog may never have been created, so it is checked before it is
                // dismissed.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                activity.showToast(R.string.load_failed);
                // A load failure (1203 or 1205) closes the activity after the toast.
                activity.finish();
                break;

            case 1204:
                // The cast is unchecked, so a sender of 1204 must put an ArrayList of ApiUrls in
                // msg.obj.
                ArrayList<ApiUrls> list = (ArrayList<ApiUrls>) msg.obj;
                activity.listContainer.setVisibility(View.GONE);
                activity.refreshList(list);
                break;

            case 1212:
            case 1214:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                activity.showToast(R.string.delete_contact_failed);
                break;

            case 1213:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                activity.showToast(R.string.delete_successfully);
                ArrayList<ApiUrls> deleted = (ArrayList<ApiUrls>) msg.obj;
                // The deleted entries leave items, and both selection lists are cleared so that no
                // later action refers to a removed entry. The list is then refreshed.
                activity.items.removeAll(deleted);
                activity.checkedItems.clear();
                activity.selectedItems.clear();
                activity.refreshList(null);
                break;

            case 1300:
                // pendingTag is read here, so it must be set before 1300 is posted.
                // BatchDownloadCallback sets it just before sending the message with the ApiUrls.
                activity.startPlaying(activity.pendingTag, (ApiUrls) msg.obj);
                break;

            case 0x07DA:
                // HideProgressTimerTask posts this code, and it hides speakerBar.
                activity.speakerBar.setVisibility(View.GONE);
                break;
        }
    }
}
