/*
 * Handles taps in the compose screen's attachment grid. Every position first hides the grid, then
 * either opens a picker activity for a result or places a call. ComposeActivity's result handling
 * tells the pickers apart by request code: 0 for both file chooser modes, 5 for favourites, 2 for
 * contacts and 3 for notes. Position 5 dials the conversation's address through the activity's SIP
 * service and expects no result.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.renbevik.ssms.ui.favourite.FavouriteActivity;
import com.renbevik.ssms.ui.mine.notebook.PickNotesActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;

class AttachmentMenuListener implements AdapterView.OnItemClickListener {
    final ComposeActivity composeActivity;

    AttachmentMenuListener(ComposeActivity activity) {
        this.composeActivity = activity;
    }

    /**
     * Positions follow BottomExtensionAdapter's order: picture, video, favourite, card, notebook,
     * call. Every choice first hides the extension grid.
     */
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        switch (position) {
            case 0:
                composeActivity.extensionGrid.setVisibility(View.GONE);
                Intent intent = new Intent(composeActivity, FileChooserActivity.class);
                // "type" 1 here and 2 in the next case are the same values
                // FileChooserItemClickListener compares pickType against, choosing its image or
                // video branch.
                intent.putExtra("type", 1);
                composeActivity.startActivityForResult(intent, 0);
                break;

            case 1:
                composeActivity.extensionGrid.setVisibility(View.GONE);
                Intent intent2 = new Intent(composeActivity, FileChooserActivity.class);
                intent2.putExtra("type", 2);
                composeActivity.startActivityForResult(intent2, 0);
                break;

            // Favourites get request code 5, which keeps them apart from the file chooser's 0.
            case 2:
                composeActivity.extensionGrid.setVisibility(View.GONE);
                Intent intent3 = new Intent(composeActivity, FavouriteActivity.class);

                intent3.putExtra("key_mode", 2);
                composeActivity.startActivityForResult(intent3, 5);
                break;

            // Card picking is sent to the contact picker with request code 2.
            case 3:
                composeActivity.extensionGrid.setVisibility(View.GONE);
                Intent intent4 = new Intent(composeActivity, PickContactsActivity.class);
                intent4.putExtra("title", "\u53d1\u9001\u540d\u7247");
                intent4.putExtra("mode", 3);
                composeActivity.startActivityForResult(intent4, 2);
                break;

            case 4:
                composeActivity.extensionGrid.setVisibility(View.GONE);
                Intent intent5 = new Intent(composeActivity, PickNotesActivity.class);
                composeActivity.startActivityForResult(intent5, 3);
                break;

            // When BottomExtensionAdapter leaves out the call item, the grid only has positions 0
            // to 4, so this case is never reached. Any position above 5 matches no case and does
            // nothing.
            case 5:
                composeActivity.extensionGrid.setVisibility(View.GONE);
                CallsUtils.makeCall(composeActivity, composeActivity.sipService, composeActivity.conversationController
                    .getAddress());
        }

    }
}
