/*
 * Shows the contact list with a chip-style search field and an alphabet section index, and keeps
 * the picked addresses in selected. setupList builds the list either in onCreateView, if the
 * contact manager has already loaded, or when the manager's handler message arrives. The loaded
 * flag, guarded by lock, limits that build to once per view, and onDestroyView resets it. A tap on
 * a row toggles its selection, or in mode 3 hands the contact straight to the listener. select and
 * deselect keep selected, the chips and the listener in step, and the helper listeners read the
 * package-private fields directly.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.ui.compose.group.GroupsListActivity;
import com.renbevik.ssms.ui.pickcontact.widget.ContactSearchNoEnterEditText;

import java.util.ArrayList;

public class ContactListFragment extends Fragment implements View.OnClickListener {
    /**
     * Header row text that opens the group list; its label shows how many groups exist.
     */
    private TextView headNameView;
    private ContactSelectionListener listener;

    /**
     * Shows the selected addresses as chips; searchEdit is the separate field whose text drives
     * filtering.
     */
    private ContactSearchNoEnterEditText searchView;
    EditText searchEdit;
    ImageView searchIcon;

    /**
     * Leaves listener null and mode 0, so every listener callback below is skipped.
     */
    public ContactListFragment() {
    }

    public ContactListFragment(int mode, ContactSelectionListener listener) {
        this.listener = listener;
        this.mode = mode;
    }

    /**
     * Adds the address, clears the typed filter so the full list returns, notifies the listener,
     * then redraws the chips. It does not check for duplicates; onClick calls it only when the
     * address is absent.
     */
    private void select(String address) {
        selected.add(address);
        searchEdit.setText("");
        if (listener != null) {
            listener.onSelected(address);
        }
        searchView.addItem(address);
        searchView.showItemsAsChips();
    }

    /**
     * Package-visible so BackspaceKeyListener can drop the last chip. ArrayList.remove(Object)
     * removes only the first equal entry.
     */
    final void deselect(String address) {
        selected.remove(address);
        searchEdit.setText("");
        if (listener != null) {
            listener.onDeselected(address);
        }
        searchView.removeItem(address);
        searchView.showItemsAsChips();
    }

    /**
     * Runs at most once per view, guarded by loaded. Both callers hold lock, so the adapter and header are
     * never built twice concurrently.
     */
    final void setupList() {
        if (!loaded) {
            loaded = true;
            contacts = contactManager.getContactList();
            // handler and the selected list are shared with the adapter, so selection changes show
            // on its next redraw.
            adapter = new ContactListAdapter(getActivity(), R.layout.mx_pick_contact_list_item, contacts, getActivity().getLayoutInflater().inflate(R.layout.mx_pick_contact_list_item, null), handler, selected, ContactListFragment.this);
            final View headView = getActivity().getLayoutInflater().inflate(R.layout.mx_pick_contact_list_head, null, false);
            listView.addHeaderView(headView);
            listView.setAdapter(adapter);
            listView.setFadingEdgeLength(0);
            listView.setOnTouchListener(new HideKeyboardOnTouchListener(this));
            headNameView = (TextView) headView.findViewById(R.id.mh_pick_contact_head_name_tv);
            headNameView.setOnClickListener(this);
            // Both search-field listeners are attached here rather than in onCreateView because
            // SearchTextWatcher uses adapter on every change, and adapter only exists after this
            // point.
            searchEdit.setOnKeyListener(new BackspaceKeyListener(this));

            searchEdit.addTextChangedListener(new SearchTextWatcher(ContactListFragment.this, headView));
            // Zero groups gives a fixed label; otherwise the label includes the group count, e.g.
            // 3 groups gives "(3)".
            if (GroupManager.getGroups().size() == 0) {
                headNameView.setText("未创立");
            } else {
                headNameView.setText("选择一个群(" + GroupManager.getGroups().size() + ")");
            }
            // In modes 3 and 4 the header is removed right after being added.
            if (mode == 3
                    || mode == 4) {
                listView.removeHeaderView(headView);
            }
            buildSectionIndex();
        }
    }

    /**
     * Adds one equal-weight TextView per entry of sectionLabels to sectionsLayout, 27 in all, each
     * with its own SectionIndexTouchListener. That listener divides the touch position by one
     * label's height to find the index.
     */
    private void buildSectionIndex() {
        TextView tv;
        for (String section : sectionLabels) {
            tv = new TextView(getActivity());
            tv.setText(section);
            tv.setBackgroundColor(0x0);
            tv.setTextSize(12);
            tv.setTextColor(Color.rgb(0x4C, 0x4C, 0x4C));
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            tv.setGravity(Gravity.CENTER);
            tv.setOnTouchListener(new SectionIndexTouchListener(this));
            sectionsLayout.addView(tv);
        }
    }

    /**
     * Set only by the two-argument constructor; the values 1, 3 and 4 change behaviour in onClick,
     * setupList and SearchTextWatcher.
     */
    int mode;
    ContactListAdapter adapter;
    ListView listView;
    LinearLayout sectionsLayout;

    private ContactManager contactManager;
    private ArrayList contacts;
    /**
     * Guards loaded and the one-time list build, which onCreateView, the handler and onDestroyView
     * all touch.
     */
    Object lock = new Object();
    boolean loaded = false;

    /**
     * The order must match the index strip from top to bottom: SectionIndexTouchListener turns a
     * touched row number into an index into this array.
     */
    String[] sectionLabels = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Computed on the first index touch; 0 means not yet computed.
     */
    int sectionOffset = 0;
    int sectionHeight = 0;
    /**
     * Set through setKeyboardHeight and added into sectionOffset. Because the offset is cached, a
     * value set after the first index touch has no effect.
     */
    int keyboardHeight = 0;

    /**
     * Raw list of selected addresses, shared by reference with every adapter built here and read
     * by the helper listeners.
     */
    ArrayList selected = new ArrayList();

    Handler handler;

    {
        // The instance initializer runs before either constructor body, so handler exists before
        // onCreateView registers it.
        handler = new ContactFragmentHandler(this);
    }

    /**
     * Builds a new adapter from a fresh contact list and swaps it in; it uses listView and
     * getActivity, so the view must already exist. SearchTextWatcher reads adapter on each change,
     * so later filtering goes to the new one.
     */
    public void reloadContacts() {
        contacts = contactManager.getContactList();
        adapter = new ContactListAdapter(getActivity(), R.layout.mx_pick_contact_list_item, contacts, getActivity().getLayoutInflater().inflate(R.layout.mx_pick_contact_list_item, null), handler, selected, ContactListFragment.this);
        listView.setAdapter(adapter);
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    /**
     * Unlike deselect, this does not call the listener for each address it removes.
     */
    public void clearSelection() {
        selected.clear();
        searchEdit.setText("");
        searchView.clearItems();
        searchView.showItemsAsChips();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The close icon only clears the filter text.
            case R.id.pick_contact_list_fragment_close_iv:
                searchEdit.setText("");
                break;
            case R.id.mh_pick_contact_head_name_tv:
                Intent intent = new Intent(ContactListFragment.this.getActivity(), GroupsListActivity.class);
                // Mode 1 passes the forward_message extra from the hosting activity's intent on to
                // the group list.
                if (mode == 1) {
                    intent.putExtra("mode", 1);
                    intent.putExtra("forward_message", getActivity().getIntent().getSerializableExtra("forward_message"));
                }
                startActivity(intent);
                break;
            case R.id.pick_contact_item_content_ll:
                ConversationItem contact = (ConversationItem) v.getTag();
                // Mode 3 reports the tapped contact at once and keeps no selection.
                if (mode == 3) {
                    if (listener != null) {
                        listener.onContactSelected(contact);
                    }
                } else {
                    String address = contact.getAddress();
                    // The signed-in user's own address is refused with a toast, and nothing
                    // changes.
                    if (address.equals(SMMSManager.instance.getAccountStore().getUserId())) {
                        Toast.makeText(getActivity(), "不能选择自己", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (selected.contains(address)) {
                        deselect(address);
                    } else {
                        select(address);
                    }
                    // Redraws so the row checkboxes match selected.
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mx_pick_contact_list_fragment, container, false);

        listView = (ListView) view.findViewById(R.id.pick_contact_list_fragment_lv);
        sectionsLayout = (LinearLayout) view.findViewById(R.id.pick_contact_list_fragment_sections_ll);
        searchEdit = (EditText) view.findViewById(R.id.pick_contact_list_fragment_search_et);
        searchView = (ContactSearchNoEnterEditText) view.findViewById(R.id.pick_contact_list_fragment_search_tv);
        searchIcon = (ImageView) view.findViewById(R.id.pick_contact_list_fragment_search_iv);

        view.findViewById(R.id.pick_contact_list_fragment_close_iv).setOnClickListener(this);

        // The handler is registered before isLoaded is checked, so a load that finishes later
        // still posts message 18. If the manager is already loaded, the list is built now, and a
        // later message only reloads it.
        contactManager = SMMSManager.instance.getDataCache();
        contactManager.addHandler(handler);
        if (contactManager.isLoaded()) {
            synchronized (lock) {
                setupList();
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the handler and clears loaded, so the next onCreateView builds the header
        // and index again into the new views.
        contactManager.removeHandler(handler);
        synchronized (lock) {
            loaded = false;
        }
    }
}
