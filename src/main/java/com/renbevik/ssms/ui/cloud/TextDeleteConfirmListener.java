package com.renbevik.ssms.ui.cloud;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Keeps the list passed when the prompt opened. Later clicks build new lists, so they do not
 * change what this click acts on.
 */
class TextDeleteConfirmListener implements DialogInterface.OnClickListener {
    final CloudTextFavouriteFragment owner;
    private final ArrayList items;

    TextDeleteConfirmListener(CloudTextFavouriteFragment owner, final ArrayList items) {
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
