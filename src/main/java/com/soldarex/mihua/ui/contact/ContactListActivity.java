/*
 * Lists contacts from the shared ContactManager cache in a ListView with a group-chat header, an
 * "#"/A–Z side index and an enterprise entry shown according to account type. onCreate registers
 * the handler with the cache and builds the list at once only if the cache is already loaded. The
 * loaded flag makes initContactList run only once, and refreshContacts later swaps in a new
 * adapter over a fresh contact list. A click on a view tagged with a ConversationItem places a
 * call through the SIP service, which is bound in onStart and unbound in onStop. Other clicks open
 * the menu, the new-contact, pick-system-contact, enterprise or group-list screens.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.h.packet.UserType;
import com.renbevik.ssms.ui.compose.group.GroupsListActivity;
import com.renbevik.ssms.ui.contact.ContactNewActivity;
import com.renbevik.ssms.ui.pickcontact.PickSysContactActivity;
import com.renbevik.ssms.ui.pickcontact.enterprise.EnterpriseContactActivity;

import java.util.ArrayList;

public class ContactListActivity extends FragmentActivity implements
		OnClickListener {
	ContactManager contactService;
	private TextView groupNameView;
	private PopupWindow popMenu;
	ISipService sipService;
	ContactAdapter adapter;

	Object lock = new Object();
	boolean loaded = false;
	ArrayList contacts;
	ListView listView;
	
	private TextView enterpriseView;

	/**
	 * Without the loaded guard, a second call would add a second header and a second set of 27
	 * index letters. onCreate calls it while holding lock.
	 */
	final void initContactList(){
		if(!loaded){
			loaded=true;
			contacts=contactService.getContactList();
			adapter=new ContactAdapter(this,R.layout.contact_item, contacts, handler, selectedItems, this);
			View headview = getLayoutInflater().inflate(R.layout.mx_contact_list_fragment_head, null, false);
			// The header is added before setAdapter, which older ListView versions require.
			listView.addHeaderView(headview);
			listView.setAdapter(adapter);
			listView.setFadingEdgeLength(0);
			
			if(AccountManager.isEnterpriseType((UserType) null)){
				enterpriseView.setVisibility(View.VISIBLE);
				enterpriseView.setOnClickListener(this);
			}else{
				enterpriseView.setVisibility(View.GONE);
			}
	    	addSectionIndex();
			
			groupNameView=(TextView)findViewById(R.id.mh_contact_head_name_tv);
			groupNameView.setOnClickListener(this);
			// With no groups the label is a fixed text; otherwise it shows the count, so 3 groups
			// gives "群聊(3)".
			if(GroupManager.getGroups().size()==0){
				groupNameView.setText("未创立");
			}else{
				groupNameView.setText("群聊("+GroupManager.getGroups().size()+")");
			}
    	}
	}
	
	private void showMenu(View position) {
		if (popMenu == null) {
			View v = getLayoutInflater().inflate(R.layout.mh_contact_popmenu,
					null, false);
			v.findViewById(R.id.mh_contact_menu_new_contact)
					.setOnClickListener(this);
			v.findViewById(R.id.mh_contact_menu_sync_contact)
					.setOnClickListener(this);
			popMenu = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			popMenu.setOutsideTouchable(true);
			popMenu.setTouchable(true);
			popMenu.setBackgroundDrawable(new BitmapDrawable());
		}

		if (popMenu.isShowing()) {
			dismissMenu();
		} else {
			int[] location = new int[2];
			position.getLocationOnScreen(location);
			popMenu.showAtLocation(position, Gravity.RIGHT | Gravity.TOP,
					getResources().getDimensionPixelOffset(
							R.dimen.contact_pop_menu_padding_right),
							location[1]
									+ getResources().getDimensionPixelOffset(
											R.dimen.contact_pop_menu_padding_top));
		}
	}
	/**
	 * 27 entries: "#" followed by A to Z, in that order, one sidebar label each.
	 */
	String[] sectionLetters={"#","A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", 
			"S", "T", "U", "V", "W", "X", "Y", "Z"};
	int sectionIndex=0;
	int lastSection=0;
	/**
	 * Each letter gets weight 1.0 with fill-parent size, so the 27 labels share the sidebar height
	 * equally. Each gets its own touch listener that is given the sidebar layout.
	 */
	private void addSectionIndex() {	
		
	  //Locate the index side bar	
	  LinearLayout indexLayout = (LinearLayout) findViewById(R.id.sections);
	  	
	  //Add the index TextViews to the sidebar layout
	  for (String s : sectionLetters){
		  TextView textView = new TextView(this);                
		  textView.setText(s);
		  // Fully transparent background, so the sidebar's own background shows through.
		  textView.setBackgroundColor(0x00000000);
		  textView.setTextSize(12);
		  LayoutParams params = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		  textView.setLayoutParams( params);        
		
		  textView.setGravity(Gravity.CENTER);                
			
		  textView.setOnTouchListener(new ContactListIndexTouchListener(this,indexLayout));

		  indexLayout.addView(textView);	  
		}
	}
	/**
	 * Created with the object, so it exists before onCreate registers it with the cache.
	 */
	Handler handler = new ContactListActivityHandler(this);
	/**
	 * The same list is passed to every adapter built here, so selections carry over when
	 * refreshContacts replaces the adapter.
	 */
	ArrayList selectedItems = new ArrayList();
	/**
	 * Rebuilds only the adapter, with mh_dialer_contact_list_item rows where initContactList uses
	 * contact_item. The header and side index stay as they are.
	 */
	final void refreshContacts() {

		contacts=contactService.getContactList();
		adapter=new ContactAdapter(this,R.layout.mh_dialer_contact_list_item, contacts, handler, selectedItems, this);

    	listView.setAdapter(adapter);
	}
	
	
	
	private void dismissMenu() {
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
		}
	}

	private void openNewContact() {
		dismissMenu();
		startActivity(new Intent(ContactListActivity.this, ContactNewActivity.class));
	}

	private void openPickSysContact() {
		dismissMenu();
		startActivity(new Intent(ContactListActivity.this,
				PickSysContactActivity.class));
	}
	@Override
	public void onClick(View v) {
		// The tag check comes first, so a contact row tagged with a ConversationItem always calls
		// its address even if its id is one of the cases below.
		Object obj = v.getTag();
		if (obj instanceof ConversationItem) {
			CallsUtils.makeCall(this, sipService, ((ConversationItem)obj).getAddress());
		}else{
			switch (v.getId()) {
			
			case R.id.mh_contact_menu_new_contact:
				openNewContact();
				break;
			case R.id.mh_contact_menu_sync_contact:
				openPickSysContact();
				break;
			case R.id.title_ll_right:
				showMenu(v);
				break;
			case R.id.mh_dialer_enterprise_contact:
				startActivity(new Intent(ContactListActivity.this,
						EnterpriseContactActivity.class));
				break;
			case R.id.mh_contact_head_name_tv:
				startActivity(new Intent(ContactListActivity.this,
						GroupsListActivity.class));
				break;
			}
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_contact_list_fragment);
		((TextView) findViewById(R.id.title_text)).setText("联系人");
    	findViewById(R.id.title_ll_left).setVisibility(View.GONE);
    	findViewById(R.id.title_bt_right).setBackgroundResource(R.drawable.mh_title_more);
    	findViewById(R.id.title_ll_right).setOnClickListener(this);
    	
		listView=(ListView) findViewById(R.id.mh_dialer_contact_list_category_mihua);
		enterpriseView=(TextView)findViewById(R.id.mh_dialer_enterprise_contact);
    	
		contactService=SMMSManager.instance.getDataCache();
    	contactService.addHandler(handler);
    	// If the cache is not loaded yet, the list stays empty here until initContactList is
    	// called later.
    	if(contactService.isLoaded()){
			synchronized (lock) {
				initContactList();			
			}		
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		contactService.removeHandler(handler);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The binding follows the visible lifecycle: bound in onStart and released in onStop.
		try {
			Intent intent = new Intent(
					"com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName());

			getApplicationContext().bindService(intent,
					sipConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			Log.e("ContactActivity", "bindService failed: " + e.getMessage());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			// unbindService throws if the earlier bind failed; the catch absorbs that.
			getApplicationContext().unbindService(sipConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field initializers run when the object is built, so this exists before the first onStart.
	 */
	private ServiceConnection sipConnection = new ContactListServiceConnection(this);
}
