/*
 * Delete-key handling for the search field of EnterpriseContactActivity, where each selected
 * number is followed by a separator string. It depends on activity.removeLastSelected shortening
 * EnterpriseContactData.filteredContacts before the field text is rebuilt from that list.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.view.KeyEvent;
import android.view.View;

import com.renbevik.ssms.enterprise.ContactItem;
import com.renbevik.ssms.enterprise.EnterpriseContactData;

class EnterpriseTokenKeyListener implements View.OnKeyListener {

    final EnterpriseContactActivity activity;

    /**
     * 删除键处理：当输入框文本以分隔符结尾时，移除最后一个选中的联系人，
     * 并在输入框中重新显示选中的列表；光标之前是分隔符时拦截删除键。
     */
    EnterpriseTokenKeyListener(EnterpriseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            String s = activity.searchEdit.getText().toString();
            if (EnterpriseContactData.filteredContacts.size() > 0) {
                // Example: with text A+sep+B+sep, one delete drops B's entry and the field becomes
                // A+sep with the cursor at the end; returning true stops the default delete.
                if (s.endsWith("flk_c_s;")) {
                    activity.removeLastSelected();
                    String contactStr = "";
                    for (ContactItem sc : EnterpriseContactData.filteredContacts) {
                        contactStr += sc.getNumber() + "flk_c_s;";
                    }
                    activity.searchEdit.setText(contactStr);
                    activity.searchEdit.setSelection(contactStr.length());
                    activity.refresh();
                    return true;
                } else {
                    // Ordinary deletes pass through, but a delete is blocked when a whole
                    // separator ends right before the cursor.
                    int cursorLocation = activity.searchEdit.getSelectionStart();
                    // 光标之前是分隔符时，拦截删除键
                    String t = s.substring(0, cursorLocation);
                    if (t.endsWith("flk_c_s;")) {
                        return true;
                    }
                }
            }
        }
        // Returning false lets the field apply the key normally.
        return false;
    }

}
