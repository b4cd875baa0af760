/*
 * Fragment that shows the organization directory as an expandable list of groups and their
 * contacts, and keeps the list of contacts the user has picked. Groups and contacts come from
 * static lists in EnterpriseContactData. onCreateView wires the listeners, registers a handler
 * with a new loader, and starts loading groups if none are cached. Loader results reach
 * EnterpriseContactFragmentHandler, which calls refreshList to re-read the static lists and
 * redraw. Child clicks call addSelectedContact or removeSelectedContact, which keep
 * selectedContacts, the chip search box and the optional ContactSelectionListener in step.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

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
import com.renbevik.ssms.enterprise.EnterpriseGroup;
import com.renbevik.ssms.enterprise.PickContactAdapter;
import com.renbevik.ssms.ui.pickcontact.ContactSelectionListener;
import com.renbevik.ssms.ui.pickcontact.widget.ContactSearchNoEnterEditText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 组织通讯录
 */
public class EnterpriseContactFragment extends Fragment {

    /**
     * Picked contacts in the order they were chosen; the delete-key handler removes the last
     * entry, so this order matters.
     */
    List<ContactItem> selectedContacts = new ArrayList<>();

    /**
     * 组织通讯录的父节点列表
     */
    List<EnterpriseGroup> groups;

    /**
     * 二维列表，第一维对应于parent列表，每个元素是某个组的子节点
     */
    private List<List<EnterpriseContact>> childContacts;

    private ExpandableListView contactListView;

    ProgressDialog progressDialog;

    /**
     * Created along with the fragment, so it is bound to the looper of the thread that constructs
     * the fragment; loader messages are delivered to it.
     */
    private Handler handler = new EnterpriseContactFragmentHandler(this);

    PickContactAdapter adapter;
    EnterpriseContactData loader;

    private ContactSearchNoEnterEditText searchBox;
    EditText searchEditText;
    ImageView searchIcon;

    /**
     * 全局比较器，选中联系人的排序规则
     */
    Comparator comparator = new ContactNameComparator(this);

    /**
     * Mode 3 makes a child click report a single contact; any other value toggles multi-selection
     * (see FragmentChildClickListener).
     */
    int pickMode;

    ContactSelectionListener listener;


    public EnterpriseContactFragment() {
    }

    /**
     * When the system re-creates a fragment it uses the no-argument constructor, in which case
     * pickMode stays 0 and listener stays null.
     */
    public EnterpriseContactFragment(int pickMode, ContactSelectionListener listener) {
        this.listener = listener;
        this.pickMode = pickMode;
    }

    /**
     * Reuses one ProgressDialog created on the first call, so later calls only replace its message
     * and show it again; getActivity() must be non-null on that first call.
     */
    final void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Appends the pick and clears the typed filter, which fires the text watcher and refilters. It
     * then tells the listener the number, adds a chip for the number and redraws the chips.
     */
    final void addSelectedContact(String number, String name, int groupId, int childIndex) {
        selectedContacts.add(new ContactItem(number, name, groupId, childIndex));
        searchEditText.setText("");
        if (listener != null) {
            // 将选中的联系人通知监听器
            listener.onSelected(number);
        }
        searchBox.addItem(number);
        searchBox.showItemsWithPhoneticChips();
    }

    /**
     * Unchecks the contact in the static list, then removes the first selected entry whose number,
     * group index and child index all match. If none matches, selectedContacts is left as it was,
     * but the listener and the chip box are still told to drop the number.
     */
    final void removeSelectedContact(String number, String name, int groupIndex, int childIndex) {
        EnterpriseContact contact = EnterpriseContactData.contacts.get(groupIndex).get(childIndex);
        contact.setChecked(false);

        for (int i = 0; i < selectedContacts.size(); i++) {
            ContactItem sc = selectedContacts.get(i);
            if (sc.getNumber().equals(number) && groupIndex == sc.getGroupIndex() && childIndex == sc.getChildIndex()) {
                selectedContacts.remove(i);
                break;
            }
        }
        searchEditText.setText("");
        if (listener != null) {
            // 将取消选中的联系人通知监听器
            listener.onDeselected(number);
        }
        searchBox.removeItem(number);
        searchBox.showItemsWithPhoneticChips();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sizes come from childContacts while the contacts are read from
     * EnterpriseContactData.contacts; refreshList and onCreateView set both to the same list.
     */
    private void resetCheckedStates() {
        for (int i = 0; i < groups.size(); i++) {
            List<EnterpriseContact> l = childContacts.get(i);
            for (int j = 0; j < l.size(); j++) {
                EnterpriseContact c = EnterpriseContactData.contacts.get(i).get(j);
                c.setChecked(false);
            }
        }
    }

    /**
     * Called by the handler after a load: dismisses any progress dialog, re-reads the static
     * lists, and notifies the adapter only if it exists, since onCreateView may not have run yet.
     */
    public void refreshList() {
        dismissProgressDialog();
        groups = EnterpriseContactData.groups;
        childContacts = EnterpriseContactData.contacts;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every checked flag before emptying selectedContacts, so the flags and the list agree
     * afterwards; it also clears the typed text and all chips.
     */
    public void clearSelection() {
        resetCheckedStates();
        selectedContacts.clear();
        searchEditText.setText("");
        searchBox.clearItems();
        searchBox.showItemsWithPhoneticChips();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mx_pick_enterprise_contact_fragment, container, false);
        contactListView = (ExpandableListView) view.findViewById(R.id.mh_pick_enterprise_contact_elv);

        contactListView.setOnGroupClickListener(new FragmentGroupClickListener(this));

        // 子项点击事件
        contactListView.setOnChildClickListener(new FragmentChildClickListener(this));

        // touch other areas, hide the keyboard
        contactListView.setOnTouchListener(new HideKeyboardFragmentTouchListener(this));

        view.findViewById(R.id.pick_enterprise_contact_fragment_close_iv).setOnClickListener(new ClearSearchClickListener(this));

        // A new loader is made on each view creation, and the handler is registered with it as a
        // listener.
        loader = new EnterpriseContactData();
        loader.addListener(handler);

        // 显示通讯录
        groups = EnterpriseContactData.groups;
        childContacts = EnterpriseContactData.contacts;

        adapter = new PickContactAdapter(getActivity(), groups, childContacts);
        contactListView.setAdapter(adapter);
        // Groups are loaded only when the static list is null or empty, so reopening the view
        // reuses cached groups without a progress dialog.
        if (groups == null || groups.size() < 1) {
            showProgressDialog("正在加载组织通讯录分组");
            loader.loadGroups();
        }

        searchIcon = (ImageView) view.findViewById(R.id.pick_enterprise_contact_fragment_search_iv);
        searchBox = (ContactSearchNoEnterEditText) view.findViewById(R.id.pick_enterprise_contact_fragment_search_tv);
        searchEditText = (EditText) view.findViewById(R.id.pick_enterprise_contact_fragment_search_et);
        // Attached only after searchIcon is found, because the watcher reads searchIcon on every
        // text change.
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        return view;
    }

}
