/*
 * Confirm-button handler for the delete dialog. It removes the file attachment of each selected
 * favourite in the fragment's shared list, then leaves edit mode and closes the dialog.
 */
package com.renbevik.ssms.ui.safebox;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;

/**
 * 删除收藏文档文件确认按钮监听器.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DocumentListFragment listFragment;

    DeleteConfirmListener(DocumentListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < listFragment.files.size(); i++) {
            if (((FavouriteMessage) listFragment.files.get(i)).getSelected()) {
                ((FavouriteMessage) listFragment.files.get(i)).deleteByType(MessageType.FILE);
            }
        }

        // When the callback is DocumentActivity, it switches to default mode with reload true;
        // without a callback the fragment reloads itself. Either way the deleted entries drop out
        // of the list.
        if (listFragment.callback != null) {
            listFragment.callback.onSelectionChanged(DocumentMode.DefaultMode);
        } else {
            listFragment.setMode(DocumentMode.DefaultMode, true);
        }

        dialog.dismiss();
    }
}
