/*
 * Shows a cloud chat record as one list row per line and can save it into Favourites. The record
 * text and address come from the extras "key_content" and "key_address". The right button stores
 * each line as a favourite text entry. The sender part before the first ':' decides the user type,
 * and every entry from one click shares one timestamp.
 */
package com.renbevik.ssms.ui.cloud;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.SmileyUtils;

public class CloudTextComposeActivity extends BaseActivity {

    CloudTextComposeAdapter adapter;
    ListView listView;

    private String[] splitLines(String content) {
        // String.split drops trailing empty strings, so trailing newlines produce no blank rows; a
        // null content throws here.
        return content.split("\n");
    }

    String[] lines;

    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_cloud_text_compose);
        setRightBtnText(R.string.download_to_favourite);
        String content = getIntent().getStringExtra("key_content");
        address = getIntent().getStringExtra("key_address");
        ((TextView) findViewById(R.id.title_text)).setText(ContactUtils2.getMassName(address));
        lines = splitLines(content);
        listView = (ListView) findViewById(R.id.cloud_msg_list);
        adapter = new CloudTextComposeAdapter(this, R.layout.cloud_text_compose_item, lines);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // The time is taken once before the loop, so every line saved by one click gets the same
        // timestamp.
        String time = SmileyUtils.getCurrentTimeMillisString();
        int userType;
        String msg;
        // A line without ':' has no sender part; it is stored whole with userType 0.
        for (String content : lines) {
            // lines whose sender part ends with "我" (me) are stored as type 3, all others as type 0
            userType = 0;
            if (content.indexOf(":") >= 0 && content.substring(0, content.indexOf(":")).endsWith("我")) {
                userType = 3;
            }
            // Only the first ':' splits the line. "我:hi" gives type 3 and "hi"; "a:b:c" gives
            // sender "a" and message "b:c"; "Bob: hi" keeps the leading space in " hi".
            msg = content.substring(content.indexOf(":") + 1);
            Favourites.insertText(address, msg, time, userType);
        }
        // The toast shows once, after every line has been inserted.
        showToast(R.string.add_contact_success);
    }
}
