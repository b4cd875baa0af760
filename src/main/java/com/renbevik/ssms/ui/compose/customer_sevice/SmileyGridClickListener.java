/*
 * Inserts the tapped smiley's text at the cursor of the online-service input field, or sends a
 * delete key press for the grid's delete cell.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.compose.SmileyGridAdapter;
import com.renbevik.ssms.utils.SmileyUtils;

class SmileyGridClickListener implements AdapterView.OnItemClickListener {

    private final ComposeCSOnlineActivity activity;

    SmileyGridClickListener(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // 第20项为删除键
        if (position == 20) {
            // The delete key is sent only when there is text to delete.
            if (activity.inputText.getText().toString().length() != 0)
                activity.inputText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.KEYCODE_DEL, 0));
        } else {
            String inputContent = activity.inputText.getText().toString();
            // Input is capped at 500 characters including the smiley text; e.g. 498 characters
            // plus a 4-character smiley give 502, so a toast is shown and nothing is inserted.
            if ((inputContent.length() + SmileyGridAdapter.smileyText[position].length()) > 500) {
                SSMSApplication.showToast(R.string.content_length_limit);
            } else {
                int index = activity.inputText.getSelectionStart();
                // e.g. cursor at 2 in "abcd" with a 3-character smiley: the prefix is "ab" plus
                // the smiley, the suffix is "cd", and the cursor is set to 5, just after the
                // smiley; the whole text is re-rendered as a smiley spannable.
                String prefixContent = inputContent.substring(0, index) + SmileyGridAdapter.smileyText[position];
                String subfixContent = inputContent.substring(index, inputContent.length());
                activity.inputText.setText(SmileyUtils.getSmileySpannable(activity, prefixContent + subfixContent));
                activity.inputText.setSelection(prefixContent.length());
            }
        }
    }

}
