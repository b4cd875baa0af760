/*
 * Fragment that shows the enterprise directory as an expandable list of groups and their contacts,
 * with a search box that filters the adapter. Groups and contacts live in static lists on
 * EnterpriseContactData. The fragment registers its EnterpriseContactHandler as a listener,
 * requests groups when none are cached, and GroupClickListener requests a group's contacts on tap.
 * Completion messages call refreshData, which closes the progress dialog, re-reads the static
 * lists, notifies the adapter and reapplies the current search text.
 */
package com.soldarex.mihua.ui.contact;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.enterprise.EnterpriseContactAdapter;
import com.renbevik.ssms.enterprise.EnterpriseContactData;

import java.util.Comparator;
import java.util.List;

public class EnterpriseContactFragment extends Fragment {

    /**
     * Created at field initialisation, so it already exists when onCreateView registers it with
     * contactManager.
     */
    private Handler handler = new EnterpriseContactHandler(this);
    EnterpriseContactAdapter adapter;
    List groups;
    private List children;
    private ExpandableListView listView;
    EditText searchEditText;
    EnterpriseContactData contactManager;
    /**
     * Created lazily and then reused, so each fragment has at most one progress dialog.
     */
    ProgressDialog progressDialog;
    Comparator comparator = new ContactNameComparator(this);

    /**
     * A second request while the dialog is showing only replaces its message and does not open
     * another dialog.
     */
    final void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    final void refreshData() {
        dismissProgressDialog();
        groups = EnterpriseContactData.groups;
        children = EnterpriseContactData.contacts;
        // Before onCreateView has built the adapter, only the fields are updated.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Reapplying the current search text makes the filter act on the new data; an empty
            // box filters with an empty string.
            adapter.getFilter().filter(searchEditText.getText().toString());
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing when called before onCreateView has created the search box.
     */
    public void clearSearch() {
        if (searchEditText != null) {
            searchEditText.setText("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mx_enterprise_contact_fragment, container, false);

        listView = (ExpandableListView) view.findViewById(R.id.mh_enterprise_contact_elv);
        listView.setOnGroupClickListener(new GroupClickListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnTouchListener(new EnterpriseHideKeyboardTouchListener(this));
        contactManager = new EnterpriseContactData();
        // The handler is registered before any load starts, so completion messages can reach it.
        contactManager.addListener(handler);
        groups = EnterpriseContactData.groups;
        children = EnterpriseContactData.contacts;
        adapter = new EnterpriseContactAdapter(getActivity(), groups, children);
        listView.setAdapter(adapter);
        // A group load starts only when the static group list is null or empty; groups already
        // cached from an earlier load are shown directly.
        if (groups == null || groups.size() < 1) {
            showProgressDialog("正在加载组织通讯录分组");
            contactManager.loadGroups();
        }
        searchEditText = (EditText) view.findViewById(R.id.enterprise_contact_fragment_search_et);
        searchEditText.addTextChangedListener(new EnterpriseSearchTextWatcher(this));
        view.findViewById(R.id.enterprise_contact_fragment_close_iv).setOnClickListener(new ClearSearchClickListener(this));
        return view;
    }

}
