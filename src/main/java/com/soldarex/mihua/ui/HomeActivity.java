/*
 * Runs the app's main screen: a TabHost with four embedded activities (conversations, dialer,
 * contacts, mine) switched by a MainRadioGroup, plus a title bar with the current box name, a
 * search button and an add button that toggles a popup menu. Tab indexes 0 to 3 keep the same
 * order in onCreate's addTab calls, onCheckedIdChanged and onNewIntent's radio id table. Each
 * onResume checks SSMSApplication.isBusy() to either show the box name and unread count or mask
 * the name and open the unlock screen, then starts and binds the SIP service, which onPause
 * unbinds.
 */
package com.soldarex.mihua.ui;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.phone.service.SipService;
import com.soldarex.changliao.utils.Log;
import com.soldarex.changliao.utils.PreferencesProviderWrapper;
import com.soldarex.mihua.ui.contact.ContactActivity;
import com.soldarex.mihua.ui.contact.Dialer2Activity;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.MessageManager;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordEntry;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.ActivityStack;
import com.renbevik.ssms.ui.MineActivity;
import com.renbevik.ssms.ui.about.HelpListActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.contact.AddContactListActivity;
import com.renbevik.ssms.ui.conversation.ConversationActivity;
import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.ui.scan.ScanActivity;
import com.renbevik.ssms.ui.search.SearchActivity;
import com.renbevik.ssms.ui.widget.MainRadioGroup;
import com.renbevik.ssms.ui.widget.CheckedIdListener;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

/**
 * TabActivity is deprecated in the platform, hence the suppression. The activity is the click
 * listener for the title bar, the popup items and the phone tab, and the checked-id listener of
 * the radio group.
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends TabActivity implements View.OnClickListener, CheckedIdListener
{
//----------------------------------	init	--------------------------------------	   
	private PopupWindow popupMenu;
	private View decodeButton;
	private MainRadioGroup radioGroup;
	private RadioButton phoneButton;
	private TextView titleText, chatUnreadText;
	/**
	 * Package-private so RenameBoxListener can show a new name as soon as the rename is stored.
	 */
	TextView boxNameText;
	/**
	 * Built during field initialisation on the thread that constructs the activity, so HomeHandler
	 * handles messages on that thread's looper, the main thread.
	 */
	private Handler handler = new HomeHandler(this);
	private MessageManager statusListener;
	/**
	 * Set by SipServiceConnection when a bind completes; it stays null until then.
	 */
	ISipService sipService;
	private ServiceConnection sipConnection = new SipServiceConnection(this);
	
//----------------------------------	private	--------------------------------------	   
	private void startSipService()
	{
		// A started service stays alive independently of bindings, so the unbind in onPause does
		// not by itself stop it.
		startService(new Intent(this, SipService.class));
	}
	
	/**
	 * True only when the intent resolves to an activity whose package is this app's own; an intent
	 * that resolves to nothing gives false.
	 */
	private boolean isOwnActivity(Intent target)
	{
		ComponentName component = target.resolveActivity(getPackageManager());
		return component != null && getPackageName().equals(component.getPackageName());
	}
	
	/**
	 * Builds the popup once on first use and wires all six items to onClick. Later calls toggle
	 * it: a click while it is showing dismisses it, otherwise it opens under the title bar.
	 */
	private void showPopupMenu(View anchor) {
	    if (popupMenu == null) {
	    	View menuView = getLayoutInflater().inflate(R.layout.mx_main_popmenu, null, false);
	    	menuView.findViewById(R.id.mx_main_popmenu_add_conversation_tv).setOnClickListener(this);
	    	menuView.findViewById(R.id.mx_main_popmenu_add_contact_tv).setOnClickListener(this);
	    	menuView.findViewById(R.id.mx_main_popmenu_add_box_tv).setOnClickListener(this);
	    	menuView.findViewById(R.id.mx_main_popmenu_add_mass_tv).setOnClickListener(this);
	    	menuView.findViewById(R.id.mx_main_popmenu_scan_tv).setOnClickListener(this);
	    	menuView.findViewById(R.id.mx_main_popmenu_help_tv).setOnClickListener(this);
	    	// The popup is focusable, so it takes key events.
	    	popupMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	    	popupMenu.setOutsideTouchable(true);
	    	popupMenu.setTouchable(true);
	    	// A background drawable is set so that the outside-touch setting can dismiss the popup
	    	// on older platform versions.
	    	popupMenu.setBackgroundDrawable(new BitmapDrawable());
	    }
	      if (popupMenu.isShowing())
	        dismissPopupMenu();
	      else
	      {
	        // Y position is the anchor's screen top plus the title bar height. For example, an
	        // anchor at y=40 with a 96 px title height places the popup at y=136, inset from the
	        // right edge by the padding dimension.
	        int[] location = new int[2];
	        anchor.getLocationOnScreen(location);
	        popupMenu.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right), location[1] + getResources().getDimensionPixelOffset(R.dimen.mx_title_height));
	      }
	}
	
	/**
	 * Confirm goes to RenameBoxListener, which stores the name; cancel goes to
	 * DismissClickListener, which only closes the dialog.
	 */
	private void showRenameBoxDialog() {
		DialogHelper.showEditDialog("修改密箱名称", "名称", "确定", new RenameBoxListener(this), "取消", new DismissClickListener(this), this);
	}
	
	private void dismissPopupMenu() 
	{
	    // Does nothing when the popup was never built or is already hidden, so every menu item can
	    // call it unconditionally.
	    if (popupMenu == null || !popupMenu.isShowing()) 
	    	return;
	    popupMenu.dismiss();
	}
	
//--------------------------------	package	--------------------------------------	   
	final void updateUnreadBadge() 
	{
	    // Returns quietly if the badge view has not been found yet.
	    if (chatUnreadText == null) 
	    	return;

	    int unread = ConversationStore.countUnread();
	    // Three cases: 0 hides the badge, 1 to 99 shows the number, and 100 or more shows "99+".
	    // For example, 150 unread shows "99+" so the badge stays short.
	    if (unread == 0) 
	    	chatUnreadText.setVisibility(View.GONE);
	    else if(unread < 100) {
	    	chatUnreadText.setVisibility(View.VISIBLE);
	    	chatUnreadText.setText(Integer.toString(unread));
	    }
	    else {
			chatUnreadText.setVisibility(View.VISIBLE);
	    	chatUnreadText.setText("99+");
	    }
	}	
	
//--------------------------------	override	--------------------------------------	   
	@Override
	public void onCheckedIdChanged(MainRadioGroup group, int checkedId) 
	{
	    Log.e("onCheckedChanged" + checkedId);
	    switch (checkedId) {
	      case R.id.radio_button_chat:
	    	  // Every tab except phone restores the normal call icon on the phone button.
	    	  phoneButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.mx_main_call_selector), null, null);
	    	  titleText.setText("消息");
	    	  getTabHost().setCurrentTab(0);
	    	  return ;
	      case R.id.radio_button_phone:
	    	  // Entering the phone tab hides the dial pad and shows the matching "hide" icon.
	    	  // Later clicks on the already selected phone button toggle the pad in onClick.
	    	  Dialer2Activity.setDialerVisible(false);
	    	  phoneButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.mx_dialer_dialpad_hide), null, null);
	    	  titleText.setText("电话");
	    	  getTabHost().setCurrentTab(1);
	    	  return ;
	      case R.id.radio_button_contact:
	    	  phoneButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.mx_main_call_selector), null, null);
	    	  titleText.setText("联系人");
	    	  getTabHost().setCurrentTab(2);
	    	  return ;
	      case R.id.radio_button_mine:
	    	  phoneButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.mx_main_call_selector), null, null);
	    	  titleText.setText("我的");
	    	  getTabHost().setCurrentTab(3);
	    	  return ;
	    }
	}

	public void onClick(View view) 
	{
		// Clicks are handled only while SSMSApplication.isBusy() returns true; otherwise every
		// click routed here is ignored, including the popup items and the title buttons.
		if(!SSMSApplication.isBusy())
			return;
			
	    switch (view.getId()) {
	      case R.id.radio_button_phone:            	
	    	  // toggleDialer's boolean picks the icon: true shows the "hide" drawable, false shows
	    	  // the "show" drawable.
	    	  phoneButton.setCompoundDrawablesWithIntrinsicBounds(null, Dialer2Activity.toggleDialer()?
	    			  getResources().getDrawable(R.drawable.mx_dialer_dialpad_hide):
	    				  getResources().getDrawable(R.drawable.mx_dialer_dialpad_show), null, null);
	    	  return ;
	      // Each popup item dismisses the menu before launching its screen, so the popup is not
	      // left open when the user comes back.
	      case R.id.mx_main_popmenu_add_conversation_tv:
	    	  dismissPopupMenu();
	    	  Intent intent = new Intent(this, PickContactsActivity.class);
	    	  // PickContactsActivity is opened with mode 0 here, and with mode 4 plus a title for
	    	  // the group-send item; the receiving activity decides what these values mean.
	    	  intent.putExtra("mode", 0);
	    	  startActivity(intent);
	    	  return;
	      case R.id.mx_main_popmenu_add_contact_tv:
	    	  dismissPopupMenu();
	    	  startActivity(new Intent(this, AddContactListActivity.class));
	    	  return;
	      case R.id.mx_main_popmenu_add_box_tv:
	    	  dismissPopupMenu();
	    	  startActivity(new Intent(this, CreateFigurePlate.class));
	    	  return;
	      case R.id.mx_main_popmenu_add_mass_tv:
	    	  dismissPopupMenu();
	    	  intent = new Intent(this, PickContactsActivity.class);
	    	  intent.putExtra("mode", 4);
	    	  intent.putExtra("title", "新建群发");
	    	  startActivity(intent);
	    	  return;
	      case R.id.mx_main_popmenu_scan_tv:
	    	  dismissPopupMenu();
	    	  startActivity(new Intent(this, ScanActivity.class));
	    	  return;
	      case R.id.mx_main_popmenu_help_tv:
	    	  dismissPopupMenu();
	    	  startActivity(new Intent(this, HelpListActivity.class));
	    	  return;
	      // The box name opens the rename dialog; the add button toggles the popup anchored to
	      // itself.
	      case R.id.mx_main_title_box_name_tv:
	    	  showRenameBoxDialog();
	    	  return;
	      case R.id.mx_main_title_add_btn:
	    	  showPopupMenu(view);
	    	  return;
	      case R.id.mx_main_title_search_btn:
	    	  startActivity(new Intent(this, SearchActivity.class));
	    	  return;
	    }
	}
	
//--------------------------------	protected	--------------------------------------	   
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window content out of screenshots and out of displays that are not
		// secure.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.mx_main);
		// Registered here and removed in onDestroy, keeping ActivityStack in step with this
		// activity's lifetime.
		ActivityStack.addActivity(this);

		statusListener = SMMSManager.instance.getConfigStore();

		// Messages the config store posts reach HomeHandler, which refreshes the badge on code 5.
		// onDestroy removes the handler again.
		statusListener.addHandler(handler);
		
		chatUnreadText = (TextView) findViewById(R.id.radio_button_chat_unread_tv);
		// Tabs are added in the order chat, phone, contact, mine, giving indexes 0 to 3.
		// onCheckedIdChanged and onNewIntent rely on this order.
		TabHost tabHost = getTabHost();
		TabSpec chatSpec = tabHost.newTabSpec("chat");
	    chatSpec.setIndicator("chat");
	    chatSpec.setContent(new Intent(this, ConversationActivity.class));
	    tabHost.addTab(chatSpec);
	    
		TabSpec phoneSpec = tabHost.newTabSpec("phone");
		phoneSpec.setIndicator("phone");
	    phoneSpec.setContent(new Intent(this, Dialer2Activity.class));
	    tabHost.addTab(phoneSpec);

		TabSpec contactSpec = tabHost.newTabSpec("contact");
		contactSpec.setIndicator("contact");
	    contactSpec.setContent(new Intent(this, ContactActivity.class));
	    tabHost.addTab(contactSpec);

		TabSpec mineSpec = tabHost.newTabSpec("mine");
		mineSpec.setIndicator("mine");
	    mineSpec.setContent(new Intent(this, MineActivity.class));
	    tabHost.addTab(mineSpec);

		titleText = ((TextView)findViewById(R.id.mx_main_title_tv));
		boxNameText = ((TextView)findViewById(R.id.mx_main_title_box_name_tv));
		boxNameText.setOnClickListener(this);
		findViewById(R.id.mx_main_title_search_btn).setOnClickListener(this);
	    findViewById(R.id.mx_main_title_add_btn).setOnClickListener(this);

	    // radioGroup must be assigned before the onNewIntent call below, which calls
	    // radioGroup.check.
	    radioGroup = (MainRadioGroup)findViewById(R.id.main_radio);
	    radioGroup.setOnCheckedChangeListener(this);	    

	    phoneButton = (RadioButton)findViewById(R.id.radio_button_phone);
	    phoneButton.setOnClickListener(this);
	    
	    PreferencesProviderWrapper preferences = new PreferencesProviderWrapper(this);
		preferences.resetAllDefaultValues();

		// The launching intent goes through the same path as later intents, so the "tabId" and
		// forwarded "intent" extras also work on first launch.
		onNewIntent(getIntent());
		
		decodeButton = findViewById(R.id.mx_home_decode_btn);
		decodeButton.setOnClickListener(new DecodeButtonListener(this));
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Removing the handler stops the config store from posting to a destroyed activity.
		ActivityStack.removeActivity(this);
	    if (statusListener != null) 
	    	statusListener.removeHandler(handler);
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
	    super.onNewIntent(intent);

	    // A missing extra selects tab 0 (chat). tabId must be 0 to 3, or indexing radioIds throws
	    // ArrayIndexOutOfBoundsException.
	    int tabId = intent.getIntExtra("tabId", 0);
	    int[] radioIds = new int[4];
	    radioIds[0] = R.id.radio_button_chat;
      	radioIds[1] = R.id.radio_button_phone;
      	radioIds[2] = R.id.radio_button_contact;
      	radioIds[3] = R.id.radio_button_mine;
      	radioGroup.check(radioIds[tabId]);
      	getTabHost().setCurrentTab(tabId);
      	
	    // A forwarded intent is started only when it targets an activity in this app. Read and
	    // write URI grant flags are cleared from it first, so the started activity receives no URI
	    // permission grants through it.
	    Intent nextIntent = (Intent)intent.getParcelableExtra("intent");
	    if (nextIntent != null && isOwnActivity(nextIntent)) {
	    	nextIntent.setFlags(nextIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
	    	startActivity(nextIntent);
	    }
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Unbinding a connection that is not bound throws, for example when bindService failed in
		// onResume, so the exception is caught and printed.
		try {
		      getApplicationContext().unbindService(this.sipConnection);
		    } 
		    catch (Exception e) {
		      e.printStackTrace();
		    }
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The name comes from the current password entry's extra; an empty value is shown as "未命名"
		// instead.
		String boxName = PasswordEntry.getExtraById(PasswordManager.getCurrentPasswordId());
	    if (StringUtils.isEmpty(boxName)) 
	    	boxName = "未命名";
	    // When busy, the plain name and the unread badge are shown. Otherwise the title shows the
	    // AES-encrypted name, the badge is hidden and the unlock screen opens with no transition
	    // animation.
	    if(SSMSApplication.isBusy()) {
	    	boxNameText.setText(boxName);
	    	updateUnreadBadge();
	    }
	    else {
	    	boxNameText.setText(EncryptUtils.getInstance().encryptAes(boxName));
	    	chatUnreadText.setVisibility(View.GONE);
	    	startActivity(PasswordManager.createUnlockIntent(this));
	    	overridePendingTransition(0, 0);
	    }
	    
	    // The service is started before binding so it keeps running after onPause unbinds.
	    startSipService();
	    try {
	      // The bind is by action, restricted to this app's package, on the application context.
	      // onPause unbinds through the same context, which the unbind requires.
	      getApplicationContext().bindService(new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName()), this.sipConnection, Context.BIND_AUTO_CREATE);
	    }
	    catch (Exception e) {
	      Log.e("HomeActivity", "bindService failed: " + e.getMessage());
	    }
	    // Logs each SIP profile's id, account id and active flag.
	    ArrayList<SipProfile> accounts = SipProfile.getAllProfiles(this, false);
	    for(SipProfile item : accounts)
	    	Log.d("HomeActivity", "account: " + item.id + " number: " + item.acc_id + " actived: " + item.active);
	}
}
