/*
 * Handles a tap on a text item's long-press menu by index: 0 confirms deletion and 1 downloads the
 * single item that onItemLongClick put in checkedItems, while 2 switches the list into edit mode.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.DialogInterface;

class TextItemDialogListener implements DialogInterface.OnClickListener {
    final CloudTextFavouriteFragment owner;
    private final int position;

    TextItemDialogListener(CloudTextFavouriteFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case 0:
                owner.confirmDelete(owner.checkedItems);
                break;
            case 1:
                owner.downloadItems(owner.checkedItems);
                break;
            case 2:
                owner.enterSelectMode(this.position);
                break;
        }

    }
}
