/*
 * Presents the add-friend menu, where each of three rows opens a different screen: creating a
 * contact by hand, scanning, or picking from the system contacts. onCreate makes this activity the
 * click listener for those rows, and onClick dispatches on the clicked view's id.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.pickcontact.PickSysContactActivity;
import com.renbevik.ssms.ui.scan.ScanActivity;

public class AddContactListActivity extends BaseActivity {

    @Override
    public void onClick(View v) {
        // The base class handles the click first; any id not matched below is left to it and
        // ignored here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mx_add_contact_list_add_layout:
                startActivity(new Intent(this, ContactNewActivity.class));
                break;
            case R.id.mx_add_contact_list_scan_layout:
                startActivity(new Intent(this, ScanActivity.class));
                break;
            case R.id.mx_add_contact_list_sys_contact_layout:
                startActivity(new Intent(this, PickSysContactActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_add_contact_list);
        setTitleText("添加朋友");
        // The right title button has no role here; INVISIBLE hides it but keeps its space in the
        // title bar, unlike GONE.
        setRightBtnVisibility(View.INVISIBLE);
        findViewById(R.id.mx_add_contact_list_add_layout).setOnClickListener(this);
        findViewById(R.id.mx_add_contact_list_scan_layout).setOnClickListener(this);
        findViewById(R.id.mx_add_contact_list_sys_contact_layout).setOnClickListener(this);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        // The title's back button simply closes this screen.
        finish();
    }
}
