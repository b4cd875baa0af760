/*
 * Shows contacts for picking group members, with a search field, a row of chips for the picked
 * numbers and a "#"/A–Z index bar. onCreateView registers handler with the ContactManager and
 * calls loadContacts at once if contacts are already loaded; otherwise AddMembersHandler calls it
 * later. loadContacts builds the ContactListAdapter and installs the list, search and index
 * listeners, which read and write this fragment's package-private fields. selectedMembers holds
 * the picked addresses, and addMember and removeMember keep it, the chips and pickCallback in
 * step.
 */
package com.renbevik.ssms.ui.compose.group;

import android.os.Bundle;
import android.os.Handler;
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
import com.renbevik.ssms.ui.pickcontact.ContactSelectionListener;
import com.renbevik.ssms.ui.pickcontact.widget.ContactSearchNoEnterEditText;

import java.util.ArrayList;

public class AddMembersFragment extends Fragment implements View.OnClickListener{

  ListView listView;
  LinearLayout sectionsLayout;
  ImageView searchIcon;
  EditText searchEditText;
  private ContactSearchNoEnterEditText contactSearchEditText;
  private ContactManager contactManager;
  ContactListAdapter adapter;
  private ArrayList contacts;
 

  /**
   * One TextView per entry goes into sectionsLayout with equal weight, so SectionTouchListener can
   * turn a touch height into an index into these 27 entries.
   */
  String[] sectionLetters = { 
    "#", "A", "B", "C", "D", "E", "F", "G", "H", 
    "I", "J", 
    "K", "L", "M", "N", "O", "P", "Q", "R", "S", 
    "T", "U", "V", "W", "X", "Y", "Z" };

  /**
   * Zero means not measured yet; SectionTouchListener fills sectionOffset and sectionItemHeight on
   * the first touch of the index bar and adds scrollOffset into sectionOffset.
   */
  int sectionOffset = 0;
  int sectionItemHeight = 0;
  int scrollOffset = 0;

  /**
   * contactsLoaded is read and set under this lock in onCreateView, onDestroyView and
   * AddMembersHandler.
   */
  Object contactsLock = new Object();
  private boolean contactsLoaded = false;
  /**
   * Addresses are kept in the order they were picked, so BackspaceKeyListener removes the most
   * recent one; the adapter is handed this list.
   */
  ArrayList selectedMembers=new ArrayList<String>();

  private ContactSelectionListener pickCallback;
  private String[] initialNumbers;
  private Handler handler = new AddMembersHandler(this);

  public AddMembersFragment()
  {
  }

  public AddMembersFragment(String[] initialNumbers,ContactSelectionListener pickCallback)
  {
    this.initialNumbers = initialNumbers;
    this.pickCallback = pickCallback;
  }

  /**
   * The address is added before the search text is cleared, so SearchTextWatcher, once installed,
   * sees a non-empty selection and keeps the search icon hidden.
   */
  private void addMember(String fromAddress)
  {
    this.selectedMembers.add(fromAddress);
    this.searchEditText.setText("");
    if (this.pickCallback != null) {
      this.pickCallback.onSelected(fromAddress);
    }
    this.contactSearchEditText.addItem(fromAddress);
    this.contactSearchEditText.showItemsAsChips();
  }

  final void removeMember(String address)
  {
    // ArrayList.remove(Object) drops the first equal entry and does nothing if the address is
    // absent. Removing before clearing the text lets SearchTextWatcher show the search icon again
    // when the last member goes.
    this.selectedMembers.remove(address);
    this.searchEditText.setText("");
    if (this.pickCallback != null) {
      this.pickCallback.onDeselected(address);
    }
    this.contactSearchEditText.removeItem(address);
    this.contactSearchEditText.showItemsAsChips();
  }

  final void loadContacts()
  {
    // Runs once per view. onDestroyView clears the flag, so the next onCreateView, with fresh
    // views, builds the adapter and index bar again.
    if (!this.contactsLoaded)
    {
      this.contactsLoaded = true;
      this.contacts = this.contactManager.getContactList();
      this.adapter = new ContactListAdapter(
        this.getActivity(), 
        R.layout.mx_add_members_fragment_item, 
        this.contacts,getActivity().getLayoutInflater().inflate(R.layout.mx_add_members_fragment_item, null),
        this.handler, 
        this.selectedMembers, 
        this.initialNumbers,this);
      this.listView.setAdapter(this.adapter);
      this.listView.setFadingEdgeLength(0);
      // The list, backspace and search listeners are installed only here, so typing does not
      // filter until the contacts have loaded.
      this.listView.setOnTouchListener(new HideKeyboardTouchListener(this));
      this.searchEditText.setOnKeyListener(new BackspaceKeyListener(this));
      this.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
      this.buildSectionIndex();
    }
  }

  private void buildSectionIndex()
  {
    for (String letter : this.sectionLetters)
    {
      TextView textView = new TextView(this.getActivity());
      textView.setText(letter);
      textView.setBackgroundColor(0);
      textView.setTextSize(12.0F);
      textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
      textView.setGravity(Gravity.CENTER);
      textView.setOnTouchListener(new SectionTouchListener(this));
      this.sectionsLayout.addView(textView);
    }
  }

  /**
   * Rebuilds the adapter from the current contact list without reinstalling listeners.
   * SearchTextWatcher and SectionTouchListener reach the adapter through the field, so they use
   * the new one.
   */
  public void reloadMembers()
  {
    this.contacts = this.contactManager.getContactList();
    this.adapter = new ContactListAdapter(
      this.getActivity(), 
      R.layout.mx_add_members_fragment_item, 
      this.contacts, 
      this.getActivity().getLayoutInflater().inflate(R.layout.mx_add_members_fragment_item, null), 
      this.handler, 
      this.selectedMembers, 
      this.initialNumbers,this);
    this.listView.setAdapter(this.adapter);
  }

  public void setScrollOffset(int offset)
  {
    this.scrollOffset = offset;
  }

  /**
   * Unlike removeMember, this tells neither pickCallback nor the adapter about the cleared
   * addresses.
   */
  public void clearSelection()
  {
    this.selectedMembers.clear();
    this.searchEditText.setText("");
    this.contactSearchEditText.clearItems();
    this.contactSearchEditText.showItemsAsChips();
  }

public void onClick(View v) {
	switch (v.getId())
    {
	case R.id.add_members_fragment_close_iv:
		AddMembersFragment.this.searchEditText.setText("");
		break;
	case R.id.pick_contact_item_content_ll:
		String address = ((ConversationItem)v.getTag()).getAddress();
		
	      String myNum = SMMSManager.instance.getAccountStore().getUserId();
	      // The user's own account id cannot be picked; a toast is shown instead.
	      if (address.equals(myNum))
	      {
	        Toast.makeText(this.getActivity(), "不能选择自己", Toast.LENGTH_SHORT).show();
	      }
	      else
	      {
	        if (this.selectedMembers.contains(address)) {
	        	AddMembersFragment.this.removeMember(address);
	        } else {
	        	AddMembersFragment.this.addMember(address);
	        }
	        // Redraws the rows so they reflect the changed selectedMembers.
	        AddMembersFragment.this.adapter.notifyDataSetChanged();
	      }
		break;
	default:
		break;
    }
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	View v = inflater.inflate(R.layout.mx_add_members_fragment, container,false); 
	listView = (ListView)v.findViewById(R.id.add_members_fragment_lv);
	sectionsLayout = (LinearLayout)v.findViewById(R.id.add_members_fragment_sections_ll);
	searchIcon = (ImageView)v.findViewById(R.id.add_members_fragment_search_iv);
	searchEditText = (EditText)v.findViewById(R.id.add_members_fragment_search_et);
	contactSearchEditText = (ContactSearchNoEnterEditText)v.findViewById(R.id.add_members_fragment_search_tv);
	v.findViewById(R.id.add_members_fragment_close_iv).setOnClickListener(this);
	contactManager = SMMSManager.instance.getDataCache();
    // The handler is removed again in onDestroyView, so the ContactManager stops sending to this
    // fragment once its views are gone.
    contactManager.addHandler(this.handler);
    // If contacts are not loaded yet, they are picked up when AddMembersHandler receives message
    // 18.
    if (contactManager.isLoaded()){
      synchronized (this.contactsLock)
      {
    	  loadContacts();
      }
    }

	return v;
}

@Override
public void onDestroyView() {
	super.onDestroyView();
	contactManager.removeHandler(this.handler);
	synchronized (this.contactsLock)
	{
		this.contactsLoaded = false;
	}
}
  
}
