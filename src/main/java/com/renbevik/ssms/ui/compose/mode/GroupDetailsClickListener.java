/*
 * Opens the group details screen, passing the conversation address as key_group_id. updateTitleBar
 * attaches this listener to the title button when chatType is 1.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.ui.compose.group.GroupDetailsActivity;

//群组的详细列表
class GroupDetailsClickListener implements View.OnClickListener {
    final ComposeMode composeMode;

    GroupDetailsClickListener(ComposeMode composeMode) {
        this.composeMode = composeMode;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(composeMode.activity, GroupDetailsActivity.class);
        intent.putExtra("key_group_id", composeMode.address);
        composeMode.activity.startActivity(intent);
    }
}
