/*
 * Handles taps in the online-service screen's extension grid by position 0 to 5, hiding the grid
 * before each action. Positions 0 and 1 both open the file chooser with request code 0 and differ
 * only in the type extra, 1 or 2. Positions 2, 3 and 4 open favourites, contact picking and note
 * picking with request codes 5, 2 and 3, so their results return to the activity's
 * onActivityResult under those codes. Position 5 places a call at once through the activity's
 * sipService to the conversation address, with no result to wait for. Other positions do nothing.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.renbevik.ssms.ui.compose.FileChooserActivity;
import com.renbevik.ssms.ui.favourite.FavouriteActivity;
import com.renbevik.ssms.ui.mine.notebook.PickNotesActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;

class FuncMenuItemClickListener implements AdapterView.OnItemClickListener {

    private final ComposeCSOnlineActivity activity;

    FuncMenuItemClickListener(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (position) {
            case 0:
                this.activity.extensionGrid.setVisibility(View.GONE);
                Intent chooseFileIntent = new Intent(this.activity, FileChooserActivity.class);
                chooseFileIntent.putExtra("type", 1);
                this.activity.startActivityForResult(chooseFileIntent, 0);
                break;
            case 1:
                this.activity.extensionGrid.setVisibility(View.GONE);
                Intent chooseLogIntent = new Intent(this.activity, FileChooserActivity.class);
                chooseLogIntent.putExtra("type", 2);
                this.activity.startActivityForResult(chooseLogIntent, 0);
                break;
            case 2:
                this.activity.extensionGrid.setVisibility(View.GONE);
                Intent msgIntent = new Intent(this.activity, FavouriteActivity.class);
                msgIntent.putExtra("key_mode", 2);
                this.activity.startActivityForResult(msgIntent, 5);
                break;
            case 3:
                this.activity.extensionGrid.setVisibility(View.GONE);
                Intent sendMsgIntent = new Intent(this.activity, PickContactsActivity.class);
                sendMsgIntent.putExtra("title", "发送名片");
                sendMsgIntent.putExtra("mode", 3);
                this.activity.startActivityForResult(sendMsgIntent, 2);
                break;
            case 4:
                this.activity.extensionGrid.setVisibility(View.GONE);
                Intent noteIntent = new Intent(this.activity, PickNotesActivity.class);
                this.activity.startActivityForResult(noteIntent, 3);
                break;
            case 5:
                this.activity.extensionGrid.setVisibility(View.GONE);
                // sipService is set only when OnlineServiceConnection connects, so before that the
                // call gets whatever value the field held.
                CallsUtils.makeCall(this.activity, this.activity.sipService, this.activity.composeMode.getAddress());
                break;
        }
    }
}
