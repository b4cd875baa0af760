/*
 * Opens GroupShareViewActivity for one shared item when its control is clicked. It passes the
 * GroupShare under group_file and the adapter's sourceName under address.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.group.GroupShare;

class ShareOpenClickListener implements View.OnClickListener {
    final GroupShareListAdapter adapter;

    private final GroupShare item;

    ShareOpenClickListener(GroupShareListAdapter adapter, GroupShare item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context,
                GroupShareViewActivity.class);
        // This putExtra overload accepts GroupShare only because that type is Serializable or
        // Parcelable. The keys group_file and address must match those read in
        // GroupShareViewActivity.
        intent.putExtra("group_file", this.item);
        intent.putExtra("address", adapter.sourceName);
        adapter.context.startActivity(intent);
    }
}
