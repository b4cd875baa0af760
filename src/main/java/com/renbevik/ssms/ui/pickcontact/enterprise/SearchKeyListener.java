/*
 * On a delete-key press while the fragment's search field is empty, removes the most recently
 * picked contact through removeSelectedContact. Repeated presses therefore remove chips one by one
 * from the end.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.view.KeyEvent;
import android.view.View;

import com.renbevik.ssms.enterprise.ContactItem;
import com.renbevik.ssms.utils.StringUtils;

class SearchKeyListener implements View.OnKeyListener {
    final EnterpriseContactFragment fragment;

    SearchKeyListener(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            String s = fragment.searchEditText.getText().toString();
            if (fragment.selectedContacts.size() > 0 && StringUtils.isEmpty(s)) {
                ContactItem sc = fragment.selectedContacts.get(fragment.selectedContacts.size() - 1);
                fragment.removeSelectedContact(sc.getNumber(), sc.getName(), sc.getGroupIndex(), sc.getChildIndex());
            }
        }
        // Returns false in every case, so the key still reaches the field; with empty text it has
        // nothing to delete.
        return false;
    }
}
