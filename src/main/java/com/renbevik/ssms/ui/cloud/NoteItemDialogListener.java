/*
 * Handles a tap on a note's long-press menu by index: 0 asks to delete the pressed note, held in
 * checkedItems, and 1 or 2 switch the list into edit mode.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.DialogInterface;

class NoteItemDialogListener implements DialogInterface.OnClickListener {
    final CloudNoteFavouriteFragment owner;
    private final int position;

    NoteItemDialogListener(CloudNoteFavouriteFragment owner, int position) {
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
            case 2:
                owner.enterSelectMode(position);
                break;
        }

    }
}
