/*
 * Shows the details of one contact (name, number and portrait, all passed in as intent extras) and
 * lets the user message or call it, or save it through a popup menu when the number is not yet in
 * the contacts store. onCreate reads the extras, checks the store and registers updateHandler with
 * the shared ContactManager; onDestroy removes that handler again. The SIP service is bound when
 * the window attaches and unbound when it detaches, and sipService is what dialNumber hands to
 * CallsUtils for numbers that are in the contacts store.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.h.packet.ModifyAction;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;

public class ComposeViewBCActivity extends BaseActivity{
	
	ISipService sipService = null;
	
	private String contactNumber;
	
	private String contactName;
	
	private String portraitId;
	
	private PopupWindow popupMenu;
	
	private TextView nameTextView;
	
	private TextView numberTextView;
	
	private ImageView portraitView;
	
	ContactManager contactManager;
	
	private boolean inContacts = false;
	
	private ServiceConnection sipConnection = new SipServiceConnection(this);
	
	private Handler updateHandler = new ContactAddHandler(this);
	
	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		
		try{
			// The binding is made on the application context rather than the activity, and it is
			// paired with the unbind in onDetachedFromWindow. Any failure is printed and ignored,
			// so the screen still opens without the service.
			getApplicationContext().bindService(new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName()), sipConnection, Context.BIND_AUTO_CREATE);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		
		View menuAnchor = findViewById(R.id.mx_title_right_ib);
		showPopupMenu(menuAnchor);
	}
	
	private void showPopupMenu(View anchor){
		// The popup is built on first use and then reused. Its save item sends clicks to this
		// activity's onClick, which calls saveContact.
		if(popupMenu == null){
			View contentView = getLayoutInflater().inflate(R.layout.mx_compose_view_bc_popmenu, null, false);
			
			View saveView = contentView.findViewById(R.id.mx_compose_view_bc_popmenu_save);
			saveView.setOnClickListener(this);
			
			popupMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupMenu.setOutsideTouchable(true);
			popupMenu.setTouchable(true);
			// A non-null background is what lets the popup close on touches outside it on older
			// Android versions, so setOutsideTouchable alone would not be enough.
			popupMenu.setBackgroundDrawable(new BitmapDrawable());
		}
		
		// The button toggles the menu: a second tap while it is showing closes it.
		if(popupMenu.isShowing()){
			dismissPopupMenu();
		}
		else{
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// The popup is anchored to the top right, inset from the right edge by the padding
			// dimension, and placed one title-bar height below the anchor's top. For example, with
			// the anchor at screen y=50 and a title height of 48 px, the popup top is at y=98,
			// just under the title bar.
			popupMenu.showAtLocation(anchor, Gravity.TOP|Gravity.RIGHT, getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right), location[1] + getResources().getDimensionPixelOffset(R.dimen.mx_title_height));
		}
	}
	
	private void dismissPopupMenu(){
		if(popupMenu == null || !popupMenu.isShowing()){
			return;
		}
		
		popupMenu.dismiss();
	}
	
	private void saveContact(){
		dismissPopupMenu();

		// The name, number and portrait id from the intent are sent with the UPDATE action. The
		// popup is closed first so that it does not stay over the screen.
		contactManager.uploadSingleContact(contactName, contactNumber, ModifyAction.UPDATE, portraitId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_contact_info);
		setTitleText("详细资料");
		setRightBtnSrc(R.drawable.mx_title_more_btn);
		
		Intent intent = getIntent();
		
		contactNumber = intent.getStringExtra("key_contact_number");
		
		contactName = intent.getStringExtra("key_contact_name");
		
		portraitId = intent.getStringExtra("key_contact_portrait_id");

		nameTextView = (TextView)findViewById(R.id.mx_contact_info_name_tv);

		numberTextView = (TextView)findViewById(R.id.mx_contact_info_number_tv);

		portraitView = (ImageView)findViewById(R.id.mx_contact_info_portrait_iv);
		
		findViewById(R.id.mx_contact_info_personalized_tv).setVisibility(View.GONE);
		
		findViewById(R.id.mx_contact_info_send_msg_btn).setOnClickListener(this);
		
		findViewById(R.id.mx_contact_info_call_btn).setOnClickListener(this);
		
		// inContacts is read once here. It hides the save button for numbers already in the store
		// and picks the routes used by dialNumber and sendMessage.
		inContacts = ContactDao.exists(contactNumber);
		
		contactManager = SMMSManager.instance.getDataCache();
		
		contactManager.addHandler(updateHandler);
		
		setRightBtnVisibility(inContacts ? View.INVISIBLE : View.VISIBLE);
		
		Bitmap portrait = null;
		
		// The portrait file path depends on the current user id and the portrait id. The file is
		// decoded only if that path is non-empty and the file exists.
		if(!StringUtils.isEmpty(portraitId)){
			String path = PortraitUtils.portraitFilePath(SMMSManager.instance.getAccountStore().getUserId(), portraitId);
			
			if(!StringUtils.isEmpty(path) && new File(path).exists()){
				portrait = BitmapFactory.decodeFile(path);
			}
		}

		if(portrait != null){
			portraitView.setImageBitmap(portrait);
		}
		else if(!StringUtils.isEmpty(portraitId)) {
			ConversationItem con = new ConversationItem(contactNumber, contactName, "");
			con.setSortKey("");
			con.setPinyin(portraitId);

			contactManager.downloadPortrait(con);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The name and number are set again on every start, from the values read in onCreate.
		nameTextView.setText(contactName);
		
		numberTextView.setText(contactNumber);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()){
		case R.id.mx_contact_info_send_msg_btn:
			sendMessage();
			break;
		case R.id.mx_contact_info_call_btn:
			dialNumber();
			break;
		case R.id.mx_compose_view_bc_popmenu_save:
			saveContact();
			break;
		default:
			break;
		}
	}
	
	private void dialNumber(){

		// Numbers in the store are called through CallsUtils with the bound service. Any other
		// number opens the system dialer with a tel: URI, which only fills in the number and does
		// not place the call.
		if(inContacts)
			CallsUtils.makeCall(ComposeViewBCActivity.this, sipService, contactNumber);
		else{
			startActivity(new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + contactNumber)));
		}
	}
	
	private void sendMessage(){
		// Numbers in the store open this app's ComposeActivity with an "address" extra. Any other
		// number goes to whichever app handles smsto: URIs.
		if(inContacts){
			Intent intent = new Intent(ComposeViewBCActivity.this, ComposeActivity.class);
			intent.putExtra("address", contactNumber);
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:" + contactNumber));
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		contactManager.removeHandler(updateHandler);
	}

	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		
		try{
			getApplicationContext().unbindService(sipConnection);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
