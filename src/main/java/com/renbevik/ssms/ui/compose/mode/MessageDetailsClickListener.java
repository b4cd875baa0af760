/*
 * Opens the message details screen for the conversation address under key_address. updateTitleBar
 * attaches this listener when a single-recipient address already exists in ContactDao.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.ui.compose.MessageDetailsActivity;

//显示号码的详细列表
class MessageDetailsClickListener implements View.OnClickListener {
    final ComposeMode composeMode;

    MessageDetailsClickListener(ComposeMode composeMode) {
        this.composeMode = composeMode;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(composeMode.activity, MessageDetailsActivity.class);
        intent.putExtra("key_address", composeMode.address);
        composeMode.activity.startActivity(intent);
    }
}
