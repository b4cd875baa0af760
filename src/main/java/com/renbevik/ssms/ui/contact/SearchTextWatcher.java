/*
 * Watches the contact search box. While the box has text the list header is removed, and once it
 * is empty the header is added back; the header-count checks stop a double add or remove. Every
 * change is also sent to the adapter's filter.
 */
package com.renbevik.ssms.ui.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

class SearchTextWatcher implements TextWatcher {

    SearchTextWatcher(ContactListFragment owner, View header) {
        this.owner = owner;
        this.header = header;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The key is read from the EditText rather than from s; during onTextChanged both hold the
     * current text.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String key = owner.searchEdit.getText().toString();
        if (StringUtils.isEmpty(key)
                && owner.contactListView.getHeaderViewsCount() == 0) {
            owner.contactListView.addHeaderView(header);
        } else if (!StringUtils.isEmpty(key)
                && owner.contactListView.getHeaderViewsCount() > 0) {
            owner.contactListView.removeHeaderView(header);
        }
        owner.contactAdapter.getFilter().filter(s);
    }

    private final View header;
    final ContactListFragment owner;
}
