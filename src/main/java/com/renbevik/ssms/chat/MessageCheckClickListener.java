/*
 * Click handler for a message row that works in two modes. While the owner's linkMovementDisabled
 * is true, a click toggles the message's selection and its checkbox. Otherwise it opens
 * ComposeHistoryViewActivity with the message attached to the intent.
 */
package com.renbevik.ssms.chat;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.renbevik.ssms.ui.compose.ComposeHistoryViewActivity;

class MessageCheckClickListener implements View.OnClickListener {

    final MessageListAdapter owner;
    private final Message2 message;
    private final CheckBox checkBox;

    MessageCheckClickListener(MessageListAdapter owner, Message2 message, CheckBox checkBox) {
        this.owner = owner;
        this.message = message;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        if (owner.linkMovementDisabled) {
            if (message.isSelected()) {
                message.setSelected(false);
                checkBox.setChecked(false);
            } else {
                message.setSelected(true);
                checkBox.setChecked(true);
            }
        } else {
            Intent intent = new Intent(owner.context, ComposeHistoryViewActivity.class);
            // The message is stored under the "key_message" extra, so the receiving activity has
            // to read it back with that same key.
            intent.putExtra("key_message", message);
            owner.context.startActivity(intent);
        }
    }
}
