package com.renbevik.ssms.ui.compose.group;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
        final EnterpriseMembersFragment fragment;

        ClearSearchClickListener(EnterpriseMembersFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Emptying the text fires EnterpriseMembersSearchWatcher, which re-runs the filter and restores
            // every contact.
            fragment.searchEditText.setText("");
            fragment.adapter.notifyDataSetChanged();
        }
    }
