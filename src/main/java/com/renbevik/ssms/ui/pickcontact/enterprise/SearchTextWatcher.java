/*
 * Keeps the search icon visible only while the search text is empty and nothing is picked, and
 * passes each text change to the adapter's filter.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

class SearchTextWatcher implements TextWatcher {
    final EnterpriseContactFragment fragment;

    SearchTextWatcher(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: empty text with two picks hides the icon, because the picks are shown as chips;
        // empty text with no picks shows it.
        if (StringUtils.isEmpty(fragment.searchEditText.getText()
                .toString()) && fragment.selectedContacts.size() <= 0) {
            if (fragment.searchIcon.getVisibility() == View.GONE) {
                fragment.searchIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (fragment.searchIcon.getVisibility() == View.VISIBLE) {
                fragment.searchIcon.setVisibility(View.GONE);
            }
        }
        // Runs on every change, including the empty text set by the clear, add and remove actions.
        fragment.adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
