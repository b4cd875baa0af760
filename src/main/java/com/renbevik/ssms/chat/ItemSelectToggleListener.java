/*
 * Click handler that works only while the owner's linkMovementDisabled is true; in that state it
 * flips the message's selected state and keeps its checkbox in step. Otherwise clicks are ignored.
 */
package com.renbevik.ssms.chat;

import android.view.View;
import android.widget.CheckBox;

class ItemSelectToggleListener implements View.OnClickListener {

    final MessageListAdapter owner;
    private final Message2 message;
    private final CheckBox checkBox;

    ItemSelectToggleListener(MessageListAdapter owner, Message2 message, CheckBox checkBox) {
        this.owner = owner;
        this.message = message;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        if (owner.linkMovementDisabled) {
            // The checkbox is set from the new state rather than toggled, so it matches the
            // message even if the two were out of step before.
            if (message.isSelected()) {
                message.setSelected(false);
                checkBox.setChecked(false);
            } else {
                message.setSelected(true);
                checkBox.setChecked(true);
            }
        }
    }
}
