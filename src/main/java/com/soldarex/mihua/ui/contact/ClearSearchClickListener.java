/*
 * Clear-button handler that empties the enterprise search box; like any edit, setText fires the
 * box's registered TextWatcher.
 */
package com.soldarex.mihua.ui.contact;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final EnterpriseContactFragment fragment;
    ClearSearchClickListener(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.searchEditText.setText("");
    }
}
