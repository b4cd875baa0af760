/*
 * Opens GroupShareViewActivity for one shared item on click, the same way ShareOpenClickListener
 * does. The item goes under group_file and the adapter's sourceName under address.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.group.GroupShare;

class ShareOpenClickListenerDup implements View.OnClickListener {
    final GroupShareListAdapter adapter;
    private final GroupShare item;

    ShareOpenClickListenerDup(GroupShareListAdapter adapter, GroupShare item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context,
                GroupShareViewActivity.class);
        // The extra keys have to match what GroupShareViewActivity reads. The item can be sent
        // only because GroupShare is Serializable or Parcelable.
        intent.putExtra("group_file", this.item);
        intent.putExtra("address", adapter.sourceName);
        adapter.context.startActivity(intent);
    }
}
