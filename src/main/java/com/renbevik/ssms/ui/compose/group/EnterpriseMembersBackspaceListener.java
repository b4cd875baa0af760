/*
 * Lets the delete key on an empty search field remove the most recently picked member.
 */
package com.renbevik.ssms.ui.compose.group;

import android.view.KeyEvent;
import android.view.View;

import com.renbevik.ssms.enterprise.ContactItem;
import com.renbevik.ssms.utils.StringUtils;

class EnterpriseMembersBackspaceListener implements View.OnKeyListener {
    final EnterpriseMembersFragment fragment;

    EnterpriseMembersBackspaceListener(EnterpriseMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so one key press removes one member rather than two for
        // down and up.
        if(keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            String searchText = fragment.searchEditText.getText().toString();

            // backspace on an empty search field removes the last selected member
            if(fragment.selectedMembers.size() > 0
                    && StringUtils.isEmpty(searchText)) {

                // addMember appends, so the last entry is the latest pick.
                ContactItem c = fragment.selectedMembers.get(fragment.selectedMembers.size()-1);

                fragment.removeMember(c.getName(), c.getNumber(), c.getGroupIndex(), c.getChildIndex());
            }
        }

        // Returning false lets the EditText still process the key itself.
        return false;
    }
}
