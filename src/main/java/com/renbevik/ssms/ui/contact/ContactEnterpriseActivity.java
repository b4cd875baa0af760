/*
 * Shows the organization's contact directory as an expandable list of groups and their members,
 * with a search box that filters it. The data lives in static lists on EnterpriseContactData.
 * onCreate registers a handler with a loader and, if no groups are cached yet, shows a progress
 * dialog and starts loading them. refreshList re-reads the static lists, closes the dialog and
 * re-applies the current search text, so the list stays narrowed to what the user typed.
 */
package com.renbevik.ssms.ui.contact;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.enterprise.EnterpriseContactAdapter;
import com.renbevik.ssms.enterprise.EnterpriseContactData;
import com.renbevik.ssms.ui.BaseActivity;

import java.util.Comparator;
import java.util.List;

public class ContactEnterpriseActivity extends BaseActivity {
    List groups;
    ProgressDialog progressDialog;

    private List children;
    EnterpriseContactAdapter adapter;
    EnterpriseContactData contactLoader;
    EditText searchEdit;
    private ExpandableListView listView;

    private Handler handler = new ContactEnterpriseHandler(this);

    Comparator comparator = new ContactNameComparator(this);

    /**
     * The adapter check skips refreshing the list when no adapter has been built yet; the progress
     * dialog is still hidden and both lists are still re-read.
     */
    final void refreshList() {
        hideProgress();
        groups = EnterpriseContactData.groups;
        children = EnterpriseContactData.contacts;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Filtering again with the current text keeps the refreshed list matching the search
            // box, rather than showing every entry.
            adapter.getFilter().filter(searchEdit.getText().toString());
        }
    }

    final void showProgress(String msg) {
        // The dialog is created once on first use and then reused with a new message each time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void hideProgress() {
        // The isShowing check skips dismissing a dialog that is already closed.
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_enterprise_contact_fragment);
        setTitleText("组织通讯录");

        listView = (ExpandableListView) findViewById(R.id.mh_enterprise_contact_elv);
        listView.setOnGroupClickListener(new ContactGroupClickListener(this));
        listView.setOnChildClickListener(new ContactChildClickListener(this));
        listView.setOnTouchListener(new ContactSearchTouchListener(this));

        contactLoader = new EnterpriseContactData();
        contactLoader.addListener(handler);
        // These may be null or empty when nothing has been loaded yet; the adapter is built with
        // whatever is there.
        groups = EnterpriseContactData.groups;
        children = EnterpriseContactData.contacts;
        adapter = new EnterpriseContactAdapter(this, groups, children);
        listView.setAdapter(adapter);
        // Loading starts only when no group is cached, so reopening the screen after a load reuses
        // the static data without showing a dialog.
        if ((groups == null) || (groups.size() < 1)) {
            showProgress("正在加载组织通讯录分组");
            contactLoader.loadGroups();
        }

        searchEdit = (EditText) findViewById(R.id.enterprise_contact_fragment_search_et);
        searchEdit.addTextChangedListener(new EnterpriseSearchTextWatcher(this));
        findViewById(R.id.enterprise_contact_fragment_close_iv).setOnClickListener(new ContactClearSearchListener(this));

    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }
}
