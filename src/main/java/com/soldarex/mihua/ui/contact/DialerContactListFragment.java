/*
 * Fragment that lists the dialer's contacts in two parallel lists, a plain ListView and a
 * StickyListHeadersListView. Both lists are backed by the same contact list from the cached
 * ContactManager and share one selectedItems list. When the view is created, the fragment
 * registers DialerContactListHandler with the store and fills the lists at once if the store is
 * already loaded; otherwise the handler's change message fills them later. Scrolling the plain
 * list moves the sticky list to the same first position. While attached, the fragment binds the
 * SIP service so that tapping a contact row can place a call through CallsUtils.makeCall, and it
 * unbinds on detach.
 */
package com.soldarex.mihua.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.h.packet.UserType;
import com.renbevik.ssms.ui.compose.group.GroupsListActivity;
import com.renbevik.ssms.ui.pickcontact.enterprise.EnterpriseContactActivity;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DialerContactListFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private ListView listView;
    private StickyListHeadersListView stickyListView;
    private ContactAdapter adapter;
    private StickyContactAdapter stickyAdapter;
    private LinearLayout groupLayout;
    private TextView groupTitle;
    private TextView enterpriseButton;
    /**
     * Passed by reference to both adapters and replaced each time the adapters are rebuilt.
     */
    ArrayList contacts;
    /**
     * One instance is handed to every adapter built here and is never replaced, so it survives
     * list rebuilds.
     */
    ArrayList selectedItems = new ArrayList();
    /**
     * Guards loaded and loadContacts between onCreateView, onDestroyView and the change handler.
     */
    Object lock = new Object();
    /**
     * Set once the current view's lists are set up; onDestroyView clears it so the next view is
     * set up again.
     */
    boolean loaded = false;
    ContactManager contactStore;
    /**
     * Registered with contactStore only between onCreateView and onDestroyView, to receive change
     * messages.
     */
    Handler handler = new DialerContactListHandler(this);
    /**
     * Null until the service connection fires; makeCall receives whatever value it holds at click
     * time.
     */
    ISipService sipService;
    private ServiceConnection serviceConnection = new DialerContactListServiceConnection(this);

    /**
     * Runs at most once per view; later data changes go through reloadContacts.
     * Callers hold lock.
     */
    final void loadContacts() {
        if (!loaded) {
            loaded = true;
            contacts = contactStore.getContactList();
            adapter = new ContactAdapter(getActivity(), R.layout.mh_dialer_contact_list_item, contacts, handler, selectedItems, this);
            listView.setAdapter(adapter);
            listView.setFadingEdgeLength(0);
            // The fragment acts as scroll listener here, and that is what keeps the sticky list
            // following this one (see onScroll).
            listView.setOnScrollListener(this);

            stickyAdapter = new StickyContactAdapter(getActivity(), contacts, selectedItems);
            stickyListView.setAdapter(stickyAdapter);
            stickyListView.setDivider(null);
            // The enterprise button becomes visible and clickable only when isEnterpriseType
            // returns true for a null UserType argument; otherwise GONE removes it from the
            // layout.
            if (AccountManager.isEnterpriseType((UserType) null)) {
                enterpriseButton.setVisibility(View.VISIBLE);
                enterpriseButton.setOnClickListener(this);
            } else {
                enterpriseButton.setVisibility(View.GONE);
            }

            // With no groups the title shows a fixed placeholder text; otherwise the title is
            // blanked.
            if (GroupManager.getGroups().size() == 0) {
                groupTitle.setText("未创立");
            } else {
                groupTitle.setText("");
            }
        }

    }

    /**
     * Rebuilds both adapters from a fresh getContactList result. It leaves alone loaded, the
     * scroll listener, the divider and the buttons, which loadContacts sets up once. selectedItems
     * carries over unchanged.
     */
    final void reloadContacts() {
        contacts = contactStore.getContactList();
        adapter = new ContactAdapter(getActivity(), R.layout.mh_dialer_contact_list_item, contacts, handler, selectedItems, this);
        listView.setAdapter(adapter);

        stickyAdapter = new StickyContactAdapter(getActivity(), contacts, selectedItems);
        stickyListView.setAdapter(stickyAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The service is found by its action string and limited to this app's package with
            // setPackage.
            Intent it = new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(activity.getPackageName());
            Context context = activity.getApplicationContext();
            // Binding goes through the application context, so onDetach must unbind through that
            // same context; BIND_AUTO_CREATE starts the service if it is not running. If binding
            // throws, the error is printed and sipService stays null.
            context.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A ConversationItem tag is checked before the view ids, so a tagged view places a call
        // whatever its id.
        Object tag = v.getTag();
        if (tag instanceof ConversationItem) {
            CallsUtils.makeCall(getActivity(), sipService, ((ConversationItem) tag).getAddress());
        } else if (v.getId() == R.id.mh_dialer_enterprise_contact) {
            Intent intent = new Intent(getActivity(), EnterpriseContactActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.mh_dialer_group) {
            Intent intent = new Intent(getActivity(), GroupsListActivity.class);
            startActivity(intent);
        } else {
            ConversationItem item = (ConversationItem) v.getTag();

            Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
            intent.putExtra("name", item.getName());
            intent.putExtra("portrait", item.getPhone());
            intent.putExtra("phone_number", item.getAddress());
            intent.putExtra("email", item.getAvatar());
            intent.putExtra("is_mihua_subscriber", item.isStarred());
            getActivity().startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mh_dialer_contact_list, container, false);
        listView = (ListView) view.findViewById(R.id.mh_dialer_contact_list_category_mihua);
        stickyListView = (StickyListHeadersListView) view.findViewById(R.id.mh_dialer_contact_list_category_mihua_sticky);
        // The group cover absorbs every touch through ConsumeTouchListener, so touches do not
        // reach the views behind it.
        view.findViewById(R.id.mh_dialer_contact_group_cover).setOnTouchListener(new ConsumeTouchListener(this));
        enterpriseButton = (TextView) view.findViewById(R.id.mh_dialer_enterprise_contact);
        groupLayout = (LinearLayout) view.findViewById(R.id.mh_dialer_group);
        groupLayout.setOnClickListener(this);
        groupTitle = (TextView) view.findViewById(R.id.mh_dialer_group_title);
        // The handler is registered before the isLoaded check, so a load that finishes in between
        // still reaches the handler, and the loaded flag stops the lists from being set up twice.
        contactStore = SMMSManager.instance.getDataCache();
        contactStore.addHandler(handler);
        if (contactStore.isLoaded()) {
            synchronized (lock) {
                // Holding lock here pairs with the handler's locked call, so only one of the two
                // performs the first setup.
                loadContacts();
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops change messages for a view that no longer exists. Resetting loaded under lock lets
        // the next onCreateView set up the new views.
        contactStore.removeHandler(handler);
        synchronized (lock) {
            loaded = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // If the earlier bind failed, unbindService throws IllegalArgumentException, which the
            // catch prints and ignores.
            getActivity().getApplicationContext().unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // On every scroll callback, the sticky list is asked to smooth-scroll to the plain list's
        // first visible position, keeping the two aligned by position.
        int position = view.getFirstVisiblePosition();
        stickyListView.smoothScrollToPosition(position);
    }
}
