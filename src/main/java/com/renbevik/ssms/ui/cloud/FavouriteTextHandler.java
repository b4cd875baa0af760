/*
 * Turns message codes into updates of the text favourites screen: it dismisses the owner's
 * progressDialog2, shows toasts, replaces the list from a message's obj, or drops deleted entries
 * and the selection. Unlisted codes do nothing.
 */
package com.renbevik.ssms.ui.cloud;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

import java.util.ArrayList;

class FavouriteTextHandler extends Handler {
    final CloudTextFavouriteFragment owner;
    FavouriteTextHandler( CloudTextFavouriteFragment fragment) {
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
                // The dialog is dismissed only when it is showing; then the owner's activity is
                // finished, which requires the fragment to be attached.
                if(this.owner.progressDialog2 != null && this.owner.progressDialog2.isShowing()) {
                    this.owner.progressDialog2.dismiss();
                }

                SSMSApplication.showToast(R.string.load_failed);
                this.owner.getActivity().finish();
                break;
            case 1204:
                if(this.owner.progressDialog2 != null && this.owner.progressDialog2.isShowing()) {
                    this.owner.progressDialog2.dismiss();
                }

                // The message's obj is cast to ArrayList and becomes the new list contents.
                ArrayList list = (ArrayList)message.obj;
                this.owner.refreshList(list);
                break;
            case 1212:
                // Without a break, 1212 runs on into the 1214 branch and both show the
                // delete-failed toast.
                if(this.owner.progressDialog2 != null) {
                    this.owner.progressDialog2.dismiss();
                }
            case 1214:
                if(this.owner.progressDialog2 != null) {
                    this.owner.progressDialog2.dismiss();
                }

                SSMSApplication.showToast(R.string.delete_contact_failed);
                break;
            case 1213:
                if(this.owner.progressDialog2 != null) {
                    this.owner.progressDialog2.dismiss();
                }

                SSMSApplication.showToast(R.string.delete_successfully);
                // obj holds the entries that were removed; selectedItems and checkedItems must be
                // non-null for the clears.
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
