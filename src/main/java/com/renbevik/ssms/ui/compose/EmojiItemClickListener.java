/*
 * Handles emoji grid taps. Position 20 sends one delete key to the input. Any other position
 * inserts that smiley's text at the cursor, rebuilds the whole text with SmileyUtils spans and
 * moves the cursor past the insertion, unless the result would exceed 500 characters.
 */
package com.renbevik.ssms.ui.compose;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.SmileyUtils;

class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    final ComposeActivity composeActivity;

    EmojiItemClickListener(ComposeActivity activity) {
        this.composeActivity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 20) {
            // On empty input the delete key is not sent.
            if (composeActivity.contentInput.getText().toString().length() != 0) {
                //删除按钮，删除多字节
                composeActivity.contentInput.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.KEYCODE_DEL, 0));
            }
        } else {
            String txt = composeActivity.contentInput.getText().toString();
            //判断增加后的文本是否超限
            if (txt.length() + SmileyGridAdapter.smileyText[position].length() > 500) {
                // Example: 498 characters plus a 4-character smiley is 502, so only the toast
                // appears and the text is left unchanged.
                SSMSApplication.showToast(R.string.content_length_limit);
            } else {
                int selectionStart = composeActivity.contentInput.getSelectionStart();// 获取光标的位置
                String leftText = txt.substring(0, selectionStart);
                leftText += SmileyGridAdapter.smileyText[position];
                String rightText = txt.substring(selectionStart, txt.length());
                // Spans are rebuilt over the whole string, so smileys already in the text keep
                // their images after setText replaces the content.
                composeActivity.contentInput.setText(SmileyUtils.getSmileySpannable(composeActivity, leftText + rightText));
                // Example: with "ab", cursor 1 and a 3-character code, the text becomes "a", the
                // code, then "b", and the cursor lands at 4.
                composeActivity.contentInput.setSelection(leftText.length());

            }
        }

    }
}
