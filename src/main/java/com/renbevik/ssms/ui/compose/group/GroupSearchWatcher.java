package com.renbevik.ssms.ui.compose.group;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the group list on every change of the search field.
 */
class GroupSearchWatcher implements TextWatcher {
    final GroupsListActivity activity;

    GroupSearchWatcher(GroupsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.filterGroups(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
