/*
 * Contacts tab: shows the cached contact list under a header with group and enterprise entries, a
 * search box that filters the adapter, an A–Z side index, and a popup menu for adding or importing
 * contacts. The fragment registers its handler with the shared contact cache in onCreate and
 * removes it in onDestroy. Cache messages reach refreshGroupTitle, which rebuilds the adapter from
 * the cache. The helper listener classes read and write the package-visible fields directly.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.ui.compose.group.GroupsListActivity;
import com.renbevik.ssms.ui.pickcontact.PickSysContactActivity;

import java.util.ArrayList;

public class ContactListFragment extends Fragment implements android.view.View.OnClickListener {

    private ArrayList selectedItems;
    EditText searchEdit;
    ListView contactListView;
    LinearLayout sectionsLayout;
    private TextView groupTitleView;
    ContactListAdapter contactAdapter;
    private PopupWindow popupMenu;

    /**
     * Side-index letters in display order. SectionIndexTouchListener turns a touch height into an
     * index into this array, so it must match the order in which addSectionLetters adds the views.
     */
    String[] sectionLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Screen y of the index bar's top and the height of one letter, in pixels. A value of 0 means
     * not measured yet; the first index touch fills both and later touches reuse them.
     */
    int sectionTop = 0;
    int sectionHeight = 0;
    int keyboardHeight = 0;
    private ContactManager groupManager;
    private ArrayList contacts;
    Handler handler = new ContactListFragmentHandler(this);
    private View searchLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedItems = new ArrayList();
        contacts = new ArrayList();

        groupManager = SMMSManager.instance.getDataCache();
        groupManager.addHandler(handler);

        // Until the contacts are loaded the list stays empty; message 18 hands them on (refreshGroupTitle).
        if (groupManager.isLoaded()) contacts = groupManager.getContactList();

        // Built before any view exists so onCreateView can attach it at once. contacts may still
        // be empty at this point.
        contactAdapter = new ContactListAdapter(getActivity(),
                R.layout.mx_contact_list_fragment_item, contacts, handler, selectedItems, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mx_contact_list_fragment, container, false);

        contactListView = (ListView) v.findViewById(R.id.mh_dialer_contact_list_category_mihua);
        sectionsLayout = (LinearLayout) v.findViewById(R.id.sections);

        searchEdit = (EditText) v.findViewById(R.id.contact_list_fragment_search_et);
        v.findViewById(R.id.contact_list_fragment_close_iv).setOnClickListener(this);

        searchLayout = v.findViewById(R.id.mx_home_title_search_layout);

        LayoutInflater inflater2 = getActivity().getLayoutInflater();
        // Inflated without a parent and added as a list header so it scrolls with the rows.
        // SearchTextWatcher holds this same view to remove it during a search and add it back
        // afterwards.
        View header = inflater2.inflate(R.layout.mx_contact_list_fragment_head, null, false);

        contactListView.addHeaderView(header);
        contactListView.setAdapter(contactAdapter);
        contactListView.setFadingEdgeLength(0);
        // Any touch on the list hides the search keyboard; the listener returns false, so
        // scrolling and row taps still work.
        contactListView.setOnTouchListener(new HideInputOnTouchListener(this));

        groupTitleView = (TextView) header.findViewById(R.id.mh_contact_head_name_tv);
        groupTitleView.setOnClickListener(this);

        header.findViewById(R.id.mx_contact_head_enterprise_tv).setOnClickListener(this);

        searchEdit.addTextChangedListener(new SearchTextWatcher(this, header));

        if (GroupManager.getGroups().size() == 0) {
            groupTitleView.setText("未创立");
        } else {
            groupTitleView.setText("群聊(" + GroupManager.getGroups().size() + ")");
        }
        addSectionLetters();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        groupManager.removeHandler(handler);
    }

    /**
     * Adds one TextView per letter with weight 1, so the letters split the bar's height evenly.
     * SectionIndexTouchListener relies on this when it divides a touch offset by one letter's
     * height.
     */
    private void addSectionLetters() {
        for (String letter : sectionLetters) {
            TextView textView = new TextView(getActivity());
            textView.setText(letter);
            textView.setBackgroundColor(Color.TRANSPARENT); // 设置背景为透明色
            textView.setTextSize(12);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            textView.setGravity(Gravity.CENTER);
            textView.setOnTouchListener(new SectionIndexTouchListener(this));
            sectionsLayout.addView(textView);
        }
    }

    private void dismissPopupMenu() {
        if (popupMenu != null && popupMenu.isShowing()) popupMenu.dismiss();
    }

    private void openNewContact() {
        dismissPopupMenu();
        startActivity(new Intent(getActivity(), ContactNewActivity.class));
    }

    private void openPickSysContact() {
        dismissPopupMenu();
        startActivity(new Intent(getActivity(), PickSysContactActivity.class));
    }

    /**
     * Called by ContactListFragmentHandler. Updates the group count label, for example 3 groups
     * gives "群聊(3)". Then replaces the adapter with a new one over the cache's current list,
     * reusing the same selectedItems and handler. Requires onCreateView to have run, because it
     * writes groupTitleView and contactListView.
     */
    public void refreshGroupTitle() {
        if (GroupManager.getGroups().size() == 0) {
            groupTitleView.setText("未创立");
        } else {
            groupTitleView.setText("群聊(" + GroupManager.getGroups().size() + ")");
        }
        contacts = groupManager.getContactList();
        contactAdapter = new ContactListAdapter(getActivity(),
                R.layout.mx_contact_list_fragment_item, contacts, handler, selectedItems, this);
        contactListView.setAdapter(contactAdapter);
    }

    /**
     * Builds the popup on first use and reuses it afterwards; calling this while the popup is
     * showing closes it, so one button toggles it. The window is focusable and outside-touchable
     * and has a background drawable, so a tap outside it dismisses it.
     */
    public void showPopupMenu(View v) {
        if (popupMenu == null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View layout = inflater.inflate(R.layout.mx_contact_popmenu, null, false);
            layout.findViewById(R.id.mx_contact_popmenu_new_contact).setOnClickListener(this);
            layout.findViewById(R.id.mx_contact_popmenu_sync_contact).setOnClickListener(this);

            popupMenu = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupMenu.setOutsideTouchable(true);
            popupMenu.setTouchable(true);
            popupMenu.setBackgroundDrawable(new BitmapDrawable());
        }

        if (popupMenu.isShowing()) {
            dismissPopupMenu();
        } else {
            // Anchored at the screen's top-right corner. x is the right padding dimension; y is
            // the anchor's screen top plus the top padding, so an anchor at y 120 with 10px
            // padding gives y 130.
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);

            popupMenu.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
                    getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right), loc[1] + getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_top));
        }
    }

    /**
     * The null check allows calls before onCreateView. Empty text triggers SearchTextWatcher,
     * which clears the filter and restores the header.
     */
    public void clearSearch() {
        if (searchEdit != null) {
            searchEdit.setText("");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_list_fragment_close_iv:
                searchEdit.setText("");
                break;
            case R.id.mh_contact_head_name_tv:
                Intent pickIntent = new Intent(getActivity(), GroupsListActivity.class);
                startActivity(pickIntent);
                break;
            case R.id.mx_contact_head_enterprise_tv:
                startActivity(new Intent(getActivity(), ContactEnterpriseActivity.class));
                break;
            case R.id.mx_contact_popmenu_new_contact:
                openNewContact();
                break;
            case R.id.mx_contact_popmenu_sync_contact:
                openPickSysContact();
                break;
            default:
                break;
        }
    }
}
