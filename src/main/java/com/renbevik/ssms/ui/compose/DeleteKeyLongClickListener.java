/*
 * Long-pressing position 20 of the emoji grid clears the whole input. EmojiItemClickListener
 * treats the same position as a single delete key.
 */
package com.renbevik.ssms.ui.compose;

import android.view.View;
import android.widget.AdapterView;

class DeleteKeyLongClickListener implements AdapterView.OnItemLongClickListener {

    final ComposeActivity composeActivity;


    DeleteKeyLongClickListener(ComposeActivity activity) {
        this.composeActivity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (position == 20) {
                composeActivity.contentInput.setText("");//按钮删除全部
        }
        // Returns false for every position, so the long press is never consumed.
        return false;
    }
}
