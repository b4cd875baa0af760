/*
 * Invite dialog listener. Only option 0 is handled: it passes the R.string.invite_by_social string
 * to ShareAppUtils.isAppInstalled and shows a toast when that call returns false. Other options do
 * nothing.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;

import com.soldarex.mihua.util.ShareAppUtils;
import com.renbevik.ssms.R;

class InviteSocialClickListener implements DialogInterface.OnClickListener {

    InviteSocialClickListener(ContactInfoActivity owner) {
        this.owner = owner; 
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
            	boolean hasWC = ShareAppUtils.isAppInstalled(owner,
            			owner.getString(R.string.invite_by_social));
            	if(!hasWC){
            		owner.showToast("您未安装微信");
            	}
                break;
        }
    }
    final ContactInfoActivity owner;
}
