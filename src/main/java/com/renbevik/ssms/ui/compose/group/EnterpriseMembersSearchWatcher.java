/*
 * Reacts to each search-text change by toggling the search icon and re-filtering the adapter with
 * the new text.
 */
package com.renbevik.ssms.ui.compose.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

class EnterpriseMembersSearchWatcher implements TextWatcher {
    final EnterpriseMembersFragment fragment;

    EnterpriseMembersSearchWatcher(EnterpriseMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon is hidden while there is text or any picked member, and shown only when both
        // are empty. Visibility is read first, so it is set only when it actually changes.
        if(!StringUtils.isEmpty(fragment.searchEditText.getText().toString()) ||
                fragment.selectedMembers.size() > 0) {
            if(fragment.searchIcon.getVisibility() == View.VISIBLE) {
                fragment.searchIcon.setVisibility(View.GONE);
            }
        } else {
            if(fragment.searchIcon.getVisibility() == View.GONE) {
                fragment.searchIcon.setVisibility(View.VISIBLE);
            }
        }

        // Filter runs asynchronously, and GroupFilter publishes its result back onto the adapter
        // later.
        fragment.adapter.getFilter().filter(s);
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
}
