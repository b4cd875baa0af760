/*
 * Main-thread handler for ContactActivity that, on message code 1, measures the space above the
 * contact list and passes that pixel offset to the contact-list fragment's section offset.
 */
package com.soldarex.mihua.ui.contact;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;

class TopOffsetHandler extends Handler {
	
	final ContactActivity activity;
	
	TopOffsetHandler(ContactActivity activity){
		super();
		this.activity = activity;
	}
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what)
        {
	        case 1: {
	        	int topY = 0;
	            // The radio-group bar counts only while visible; for example, a 120 px bar plus a
	            // 144 px title height gives a topY of 264, and with the bar hidden it is just 144.
	            if (activity.findViewById(R.id.mh_contact_rg_ll).getVisibility() == View.VISIBLE)
	            {
	                topY += activity.findViewById(R.id.mh_contact_rg_ll).getHeight();
	            }

	            topY += activity.getResources().getDimensionPixelOffset(R.dimen.mx_title_height);

	            Log.d("topY:" + topY);

	            // tabState is set only once ContactTabsAdapter has created page 0, so an earlier
	            // message is dropped.
	            if (activity.tabState != null)
	            {
	                activity.tabState.setSectionOffset(topY);
	            }
	         
	        	break;
	        }

        }
    }
}
