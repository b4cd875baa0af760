/*
 * Clears the fragment's search text when the close icon is tapped and notifies the adapter;
 * setText also fires the fragment's text watcher, which refilters the list.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final EnterpriseContactFragment fragment;

    ClearSearchClickListener(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchEditText.setText("");
        fragment.adapter.notifyDataSetChanged();
    }
}
