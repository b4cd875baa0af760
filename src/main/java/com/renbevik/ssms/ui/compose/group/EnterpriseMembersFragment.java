/*
 * Hosts the enterprise member picker: an expandable list of groups and contacts, a search field
 * that filters it, and a chip box of picked numbers. onCreateView wires the listeners and builds
 * the adapter from EnterpriseContactData's static groups and contacts. It also requests a group
 * load when none are present. MembersHandler receives load results and calls reloadData. addMember
 * and removeMember keep selectedMembers, the chip box and the optional ContactSelectionListener in
 * step. The view fields are only set in onCreateView, so these methods need the view created
 * first.
 */
package com.renbevik.ssms.ui.compose.group;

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
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.enterprise.ContactItem;
import com.renbevik.ssms.enterprise.EnterpriseContact;
import com.renbevik.ssms.enterprise.EnterpriseContactData;
import com.renbevik.ssms.ui.pickcontact.ContactSelectionListener;
import com.renbevik.ssms.ui.pickcontact.widget.ContactSearchNoEnterEditText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EnterpriseMembersFragment extends Fragment  {

	private ExpandableListView listView;
	private List childLists;
	EnterpriseContactData contactStore;
	/**
	 * Built at field initialisation and registered with contactStore in onCreateView, so load
	 * results arrive through it.
	 */
	private Handler messageHandler = new MembersHandler(this);
	ProgressDialog progressDialog;

	EditText searchEditText;
	ImageView searchIcon;
	private ContactSearchNoEnterEditText searchBox;

	/**
	 * Kept in pick order; the backspace listener removes the last entry.
	 */
	List<ContactItem> selectedMembers = new ArrayList<ContactItem>();

    List groupList;
    ContactGroupAdapter adapter;
    private ContactSelectionListener selectListener;
    /**
     * Null means nothing is excluded; the no-argument constructor leaves it and selectListener
     * null.
     */
    private String[] excludedNumbers;

	public EnterpriseMembersFragment() {
    }

	public EnterpriseMembersFragment(String[] excludedNumbers, ContactSelectionListener selectListener) {
        this.excludedNumbers = excludedNumbers;
        this.selectListener = selectListener;
    }

	/**
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View root = inflater.inflate(R.layout.mx_add_members_enterprise_fragment,container, false);
		listView = (ExpandableListView)root.findViewById(R.id.add_members_enterprise_fragment_elv);
		listView.setOnGroupClickListener(new GroupClickListener(this));
		listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnTouchListener(new KeyboardHideTouchListener(this));
        root.findViewById(R.id.add_members_enterprise_fragment_close_iv).
                setOnClickListener(new ClearSearchClickListener(this));

		contactStore = new EnterpriseContactData();
        contactStore.addListener(messageHandler);
		// The adapter receives these same static list references, not copies.
		groupList = EnterpriseContactData.groups;
        childLists = EnterpriseContactData.contacts;
		adapter = new ContactGroupAdapter(this.getActivity(), groupList, childLists, excludedNumbers);
		listView.setAdapter(adapter);
		// With no groups yet, a progress dialog shows until MembersHandler's reloadData or failure
		// branch dismisses it.
		if (groupList == null || groupList.size() < 1) {
			showProgress("正在加载组织通讯录分组");
			contactStore.loadGroups();
		}

        searchIcon = (ImageView)root.findViewById(R.id.add_members_enterprise_fragment_search_iv);
        searchBox = (ContactSearchNoEnterEditText)
                root.findViewById(R.id.add_members_enterprise_fragment_search_tv);

        searchEditText = (EditText)root.findViewById(R.id.add_members_enterprise_fragment_search_et);
        searchEditText.addTextChangedListener(new EnterpriseMembersSearchWatcher(this));
        searchEditText.setOnKeyListener(new EnterpriseMembersBackspaceListener(this));

        return root;
    }

    /**
     * Clearing the search text re-runs the filter through EnterpriseMembersSearchWatcher, so the full list
     * returns after a pick.
     */
    final void addMember(String name, String number, int groupIndex, int childIndex) {
        // Group and child positions are stored so removeMember can find this entry later.
        selectedMembers.add(new ContactItem(number, name, groupIndex, childIndex));
        searchEditText.setText("");
        if(selectListener != null) {
            selectListener.onSelected(number);
        }
        searchBox.addItem(number);
        searchBox.showItemsWithPhoneticChips();
    }

    final void removeMember(String name, String number, int groupIndex, int childIndex) {
        ((EnterpriseContact)((List)(EnterpriseContactData.contacts.get(groupIndex))).get(childIndex)).setChecked(false);
        for(int i = 0; i < selectedMembers.size(); i++) {
            ContactItem item = selectedMembers.get(i);
            // Matching uses name plus both positions, not the number, and only the first match is
            // removed.
            if ( item.getName().equals(name) && groupIndex == item.getGroupIndex()
                    && childIndex == item.getChildIndex()) {
                selectedMembers.remove(i);
                break;
            }
        }
        searchEditText.setText("");
        if(selectListener != null) {
            selectListener.onDeselected(number);
        }
        searchBox.removeItem(number);
        searchBox.showItemsWithPhoneticChips();
    }

    final void showProgress(String msg) {
        // One dialog is created lazily and reused for every later message.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

    /**
     * Clears the checked flag on every contact in every group.
     */
    private void clearSelections() {
        // clear states in case there are checks
        for(int gpos = 0; gpos < groupList.size(); gpos ++) {
            // The inner bound comes from childLists, which reloadData keeps pointing at
            // EnterpriseContactData.contacts.
            for(int cpos = 0; cpos < ((List)childLists.get(gpos)).size(); cpos ++) {
                ((EnterpriseContact)((List)(EnterpriseContactData.contacts.get(gpos))).get(cpos)).setChecked(false);
            }
        }
    }

	/**
	 * Called by MembersHandler and by child taps. Dismissing first ends any loading dialog before
	 * the list refreshes.
	 */
	public void reloadData() {
		dismissProgress();
		groupList = EnterpriseContactData.groups;
		childLists = EnterpriseContactData.contacts;
		if ( adapter != null ) {
			adapter.notifyDataSetChanged();
		}
	}

    /**
     * Clears flags, the pick list, the search text and then the chips, so the rebuilt chip row is
     * empty.
     */
    public void resetSelection() {
        clearSelections();
        selectedMembers.clear();
        searchEditText.setText("");
        searchBox.clearItems();
        searchBox.showItemsWithPhoneticChips();
    }

    /**
     * Same scan as the adapter's copy; a null array excludes nothing.
     */
    final boolean isExcluded(String number) {
        if(excludedNumbers != null) {
            for(String contactNum: excludedNumbers) {
                if(contactNum.equals(number)) {
                    return true;
                }
            }
        }

        return false;
    }

	/**
	 * Orders ContactItem entries by name through NameComparator.
	 */
	Comparator nameComparator = new NameComparator(this);
}
