/*
 * Turns message codes into updates of the note favourites screen: it dismisses the owner's
 * progressDialog3, shows toasts, refills the list from a message's obj, or removes deleted entries
 * from it. Codes not listed are ignored.
 */
package com.renbevik.ssms.ui.cloud;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

import java.util.ArrayList;

class FavouriteNoteHandler extends Handler {
    final CloudNoteFavouriteFragment owner;
    FavouriteNoteHandler( CloudNoteFavouriteFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch(message.what) {
            case 0:
                SSMSApplication.showToast(R.string.add_contact_success);
                break;
            case 1203:
            case 1205:
                // On a load failure the dialog is dismissed only while showing, then the host
                // activity is finished, so getActivity must not return null here.
                if(this.owner.progressDialog3 != null && this.owner.progressDialog3.isShowing()) {
                    this.owner.progressDialog3.dismiss();
                }

                SSMSApplication.showToast(R.string.load_failed);
                this.owner.getActivity().finish();
                break;
            case 1204:
                if(this.owner.progressDialog3 != null && this.owner.progressDialog3.isShowing()) {
                    this.owner.progressDialog3.dismiss();
                }

                // obj must be an ArrayList; it replaces the list contents through refreshList.
                ArrayList list = (ArrayList)message.obj;
                this.owner.refreshList(list);
                break;
            case 1212:
                // 1212 has no break and continues into the 1214 branch, so both codes end with the
                // delete-failed toast.
                if(this.owner.progressDialog3 != null) {
                    this.owner.progressDialog3.dismiss();
                }
            case 1214:
                if(this.owner.progressDialog3 != null) {
                    this.owner.progressDialog3.dismiss();
                }

                SSMSApplication.showToast(R.string.delete_contact_failed);
                break;
            case 1213:
                if(this.owner.progressDialog3 != null) {
                    this.owner.progressDialog3.dismiss();
                }

                SSMSApplication.showToast(R.string.delete_successfully);
                // Same cleanup as onDeleted: obj holds the removed entries, and both selection
                // lists must already exist.
                this.owner.items.removeAll((ArrayList)message.obj);
                this.owner.checkedItems.clear();
                this.owner.selectedItems.clear();
                this.owner.refreshList(null);
                break;
            case 1217:
                SSMSApplication.showToast("下载成功！");
                break;
            case 1218:
                SSMSApplication.showToast("下载失败！");
                break;
        }

    }
}
