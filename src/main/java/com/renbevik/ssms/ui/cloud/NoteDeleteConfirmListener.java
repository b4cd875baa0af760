package com.renbevik.ssms.ui.cloud;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Keeps the list given when the prompt opened, so later clicks building new lists do not affect
 * it.
 */
class NoteDeleteConfirmListener implements DialogInterface.OnClickListener {
    final CloudNoteFavouriteFragment owner;
    private final ArrayList items;

    NoteDeleteConfirmListener(CloudNoteFavouriteFragment owner, final ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The confirmed items are deleted from the cloud, then the list leaves edit mode
        owner.deleteSelected(this.items);
        dialog.dismiss();
        // 0 matches the fragment's private normalMode; keep the two in step.
        owner.setMode(0);
    }
}
