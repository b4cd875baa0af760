/*
 * Lets the user pick recipients from an enterprise directory shown as an expandable list of groups
 * and their contacts, then either opens a new message to them or forwards a media item. Groups,
 * contacts and the selected list are static fields of EnterpriseContactData shared with the
 * listener classes. Tap listeners call addSelected, removeSelected and refresh, and data-manager
 * results arrive through the handler, which also calls refresh. Confirming deduplicates the
 * selection, sorts it by number and joins the numbers with semicolons. Stopping the activity
 * clears every checked flag and the selection.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.enterprise.ContactItem;
import com.renbevik.ssms.enterprise.EnterpriseContact;
import com.renbevik.ssms.enterprise.EnterpriseContactPickerAdapter;
import com.renbevik.ssms.enterprise.EnterpriseContactData;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.DialogIcons;
import com.renbevik.ssms.ui.dialog.ListContentDialog;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.ui.pickcontact.widget.ContactSearchEditText;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class EnterpriseContactActivity extends BaseActivity
{

	 EnterpriseContactPickerAdapter adapter;
	 ExpandableListView expandableList;
	 ContactSearchEditText searchEdit;
	 List groups;
	 List children;
	 Handler handler;
	 Comparator comparator;
	 EnterpriseContactData contactManager;
	 Button confirmButton;
	 ProgressDialog progressDialog;
	
	int mode=0;//switch between 选择/转发，0选择1转发
	String content="";
	int  mediaType=0; //messageType的枚举值
	int duration=0;
	
	/**
	 * The handler and comparator are built in the constructor so they exist before init registers
	 * the handler with the data manager; the handler binds to the creating thread's looper.
	 */
	public EnterpriseContactActivity() {
		handler = new EnterpriseContactHandler(this);
		comparator = new ContactComparator(this);
	}

	/**
	 * Must run after setContentView, as it looks up views. The listener is registered before
	 * loadGroups so the result can reach the handler. Groups load only when the shared list is
	 * null or empty, so a later visit reuses them.
	 */
	private void init() {
		expandableList = (ExpandableListView) findViewById(R.id.expandList);
		expandableList.setOnGroupClickListener(new GroupClickListener(this));
		expandableList.setOnChildClickListener(new ChildClickListener(this));
		contactManager = new EnterpriseContactData();
		contactManager.addListener(handler);
		groups = EnterpriseContactData.groups;
		children = EnterpriseContactData.contacts;
		adapter = new EnterpriseContactPickerAdapter(this, groups, children);
		expandableList.setAdapter(adapter);

		if (groups == null || groups.size() < 1) {
			showProgress("正在加载组织通讯录分组");
			contactManager.loadGroups();
		}
		searchEdit=(ContactSearchEditText)findViewById(R.id.search);
		searchEdit.addTextChangedListener(new EnterpriseSearchWatcher(this));
		searchEdit.setOnKeyListener(new EnterpriseTokenKeyListener(this));
		expandableList.setOnTouchListener(new HideKeyboardTouchListener(this));
		confirmButton=(Button)findViewById(R.id.pick_contact_ok_btn);
		confirmButton.setOnClickListener(this);
	}

	

	/**
	 * One dialog is reused; a second call only replaces its message.
	 */
	final void showProgress(String msg){ 	
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
		
	}

	/**
	 * Duplicates are allowed here; onConfirm drops them with the list's contains check, which
	 * relies on ContactItem's equals.
	 */
	final void addSelected(String number,String name,int groupIndex,int childIndex){
			EnterpriseContactData.filteredContacts.add(new ContactItem(number,name,groupIndex,childIndex));//添加到已选列表中	
			updateConfirmButton();
	}
	
	final void refresh(){
		dismissProgress();
		groups = EnterpriseContactData.groups;
		children = EnterpriseContactData.contacts;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Used in forward mode. Content whose path lies outside the SDCardManager directory for its
	 * media type is first copied into the media path for that type. For images and videos the
	 * thumbnail is also copied from the favourites thumbnail directory. The compose screen then
	 * receives the address, type, content and duration.
	 */
	private void openCompose(String address) {
		if(mediaType==MessageType.IMAGE.ordinal())
		{
			//如果是收藏夹中的图片
			if(!content.startsWith(SDCardManager.imageDir))
			{
				SDCardManager.copyFile(content, SDCardManager.getMediaPath(MessageType.values()[mediaType],
						content));
				content = SDCardManager.getMediaPath(MessageType.values()[mediaType],
						content);

				String fCacheThumbnailPath = SDCardManager.favouriteThumbnailsDir
						+ File.separator + SDCardManager.getFileName(content);
				String thumbnailPath = SDCardManager.thumbnailDir
						+ File.separator + SDCardManager.getFileName(content);
				SDCardManager.copyFile(fCacheThumbnailPath, thumbnailPath);
			}
		}else if(mediaType==MessageType.VIDEO.ordinal())
		{
			if(!content.startsWith(SDCardManager.videoDir))
			{
				SDCardManager.copyFile(content, SDCardManager.getMediaPath(MessageType.values()[mediaType],
						content));
				content = SDCardManager.getMediaPath(MessageType.values()[mediaType],
						content);
				String thumbnailPath=SDCardManager.getVideoThumbnailPath(content);
		        String fCacheThumbnailPath =SDCardManager.favouriteThumbnailsDir+File.separator+SDCardManager.getFileName(thumbnailPath);
		        thumbnailPath=SDCardManager.thumbnailDir+File.separator+SDCardManager.getFileName(thumbnailPath);
		        SDCardManager.copyFile(fCacheThumbnailPath, thumbnailPath);
			}
		}else if(mediaType==MessageType.AUDIO.ordinal()){
			
			if(!content.startsWith(SDCardManager.voiceDir))
			{
				SDCardManager.copyFile(content, SDCardManager.getMediaPath(
						MessageType.values()[mediaType], content));
				String tmp = SDCardManager.encryptToTimestampedFile(content);
				MediaPlayer mp = MediaPlayer.create(this, Uri.parse(tmp));
				if (mp != null) {
					// Duration is read in milliseconds and turned into whole seconds: 2500 ms
					// becomes 2.500 and rounds to 3. If the player cannot be created, duration
					// keeps the value from the intent.
					BigDecimal bmi = new BigDecimal(mp.getDuration());
					mp.release();
					BigDecimal duration2 = bmi.movePointLeft(3);
					duration = Math.round(duration2.floatValue());
				}
			}
			
		}
		Intent intent = new Intent(this, ComposeActivity.class);
		intent.putExtra("address", address);
		intent.putExtra("transmit_media", true);
		intent.putExtra("type", mediaType);
		intent.putExtra("content", content);
		intent.putExtra("duration", duration);
		startActivity(intent);
		
		finishAll();
	}
	
	
	/**
	 * Unchecks the contact and removes only the first selected item matching number, group and
	 * child index; name is not compared.
	 */
	final void removeSelected(String number,String name,int groupIndex, int childIndex){
		((EnterpriseContact)((List)EnterpriseContactData.contacts.get(groupIndex)).get(childIndex)).setChecked(false);	//checkBox状态设置为false		
		for(int i=0;i<EnterpriseContactData.filteredContacts.size();i++){//遍历已选列表，移除number相同的元素		
			ContactItem item=EnterpriseContactData.filteredContacts.get(i);
			if(item.getNumber().equals(number)&& groupIndex==item.getGroupIndex()&&childIndex==item.getChildIndex()){
				EnterpriseContactData.filteredContacts.remove(i);
				break;
			}
		}
		updateConfirmButton();
	}
	
	private void dismissProgress()
	{
		if(progressDialog!=null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
	private void clearCheckedStates(){
		// Assumes children holds a list for each group index.
		for(int i=0;i<groups.size();i++){
			for(int j=0;j<((List)children.get(i)).size();j++){
				((EnterpriseContact)((List)EnterpriseContactData.contacts.get(i)).get(j)).setChecked(false);
			}
		}
	}
	
	/**
	 * Undoes the most recent selection. Callers must ensure the list is non-empty, as an empty
	 * list gives index -1 and get throws.
	 */
	final void removeLastSelected(){
			int pos=EnterpriseContactData.filteredContacts.size()-1;						
			ContactItem item=EnterpriseContactData.filteredContacts.get(pos);
			((EnterpriseContact)((List)EnterpriseContactData.contacts.get(item.getGroupIndex())).get(item.getChildIndex())).setChecked(false);							
			EnterpriseContactData.filteredContacts.remove(pos);
			updateConfirmButton();
	}
	
	/**
	 * With three selections the label reads the confirm string followed by "(3)"; with none it is
	 * the plain string.
	 */
	private void updateConfirmButton(){
		int size=EnterpriseContactData.filteredContacts.size();
		if(size>0){
			confirmButton.setText(getString(R.string.confirm)+"("+size+")");	
		}
		else{
			confirmButton.setText(getString(R.string.confirm));
		}
	}

	private void onConfirm(){
		
		List listToSend=new ArrayList();
		for (Iterator iterator = EnterpriseContactData.filteredContacts.iterator(); iterator.hasNext();) {
			ContactItem item = (ContactItem) iterator.next();
			if(!listToSend.contains(item))
			{
				listToSend.add(item);
			}
		}
		
		// Sorting uses ContactComparator, so recipients appear in ascending number-string order.
		Collections.sort(listToSend, comparator);
		
		// An empty selection leaves the activity open and does nothing.
		if(listToSend==null||listToSend.size()<1){
			
			return;
		}
			
			String numberString="";
			for (Iterator iterator = listToSend.iterator(); iterator.hasNext();) {
				ContactItem item = (ContactItem) iterator.next();
				numberString+=item.getNumber()+";";
			}
			
			// Strips the trailing separator, so "111;222;" becomes "111;222".
			numberString=numberString.replaceAll(";$", "");
			
			// Mode 0 opens a compose screen addressed to the numbers and finishes this activity;
			// mode 1 forwards the media through openCompose; any other mode does nothing.
			switch (mode) {
			case 0:
				Intent intent = new Intent(EnterpriseContactActivity.this,ComposeActivity.class);
				intent.putExtra("address", numberString);
				startActivity(intent);
				EnterpriseContactActivity.this.finish();
				break;
			case 1:
				openCompose(numberString);
				break;

			default:
				break;
			}
	}
	
	@Override
	protected void onCheckedChanged(int checkedId) {
		super.onCheckedChanged(checkedId);
		// Radio index 1 switches to the personal contact picker. Passing 0, 0 to
		// overridePendingTransition after both the start and the finish suppresses the transition
		// animations.
		if(checkedId==1){
			startActivity(new Intent(this, PickContactsActivity.class));
			overridePendingTransition(0, 0);
			this.finish();
			overridePendingTransition(0, 0);
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pick_contact_ok_btn:
			onConfirm();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		// Decodes the packed position. The menu is only inflated for child rows, so both positions
		// refer to a contact.
		int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);

		EnterpriseContact contact = (EnterpriseContact) ((List) children.get(groupPos)).get(childPos);
		switch (item.getItemId()) {
		case R.id.contact_menu_edit:
			Intent intent = new Intent(EnterpriseContactActivity.this, UpdateEnterpriseContactActivity.class);
			intent.putExtra("key_contact_name", contact.getName());
			intent.putExtra("key_contact_number", contact.getNumber());
			// The sort key is passed under the email extra, which the edit screen shows in its
			// mail field.
			intent.putExtra("key_contact_email", contact.getSortKey());
			intent.putExtra("key_contact_group_index", groupPos);
			intent.putExtra("key_contact_child_index", childPos);
			startActivity(intent);
			break;
		case R.id.contact_menu_delete:
			// Deletion happens only after the user confirms in a cancelable dialog whose listener
			// receives the group and child positions.
			DialogHelper.showCancelableDialog(getString(R.string.remove),
					getString(R.string.contact_menu_delete) + "",getString(R.string.confirm),
					new ConfirmDeleteClickListener(this, groupPos, childPos), this);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_contact);
		setRightBtnVisibility(View.GONE);
		setRadioGroupVisiblity(0);
		setRadioGroupText(R.string.entersprise_contact, R.string.personal_contact);
		setRadio(0);
		// Mode is read before init; in mode 1 the media content, type and duration are taken from
		// the intent for openCompose.
		mode=getIntent().getIntExtra("mode", 0);
		if(mode==1){
			content=getIntent().getStringExtra("content");
			mediaType=getIntent().getIntExtra("type", 0);
			duration=getIntent().getIntExtra("duration", 0);
		}
		
		init();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Runs on every stop, including when another screen covers this one, so the static
		// selection and checked flags do not carry over to the next visit.
		clearCheckedStates();
		EnterpriseContactData.filteredContacts.clear();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		// Type 1 is ExpandableListView.PACKED_POSITION_TYPE_CHILD, so group rows get no context
		// menu.
		if (type == 1) {
			MenuInflater inflater = getMenuInflater();
			menu.setHeaderTitle(R.string.choice);
			inflater.inflate(R.menu.pick_contact_context_menu, menu);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the handler so the data manager stops delivering results to this destroyed
		// activity.
		contactManager.removeListener(handler);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		new ListContentDialog(this).addItemsFromResource(R.array.add_contact_method, DialogIcons.getMigrateIcons(), new AddContactDialogListener(this)).show();
	}
	
}
