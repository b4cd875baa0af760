/*
 * Lists the current password's video favourites in a grid and switches the screen between default,
 * edit and pick modes. loadFavourites fills the favourites list from the favourites table, and
 * FavouriteMediaAdapter displays that same list instance. Selection lives in each
 * FavouriteMessage's selected flag, which the edit actions (delete, move, upload) read. reloadList
 * replaces the objects, so any step that needs the selection must read it before the list is
 * reloaded. Adding a video opens a file chooser, and the returned file is encrypted on a
 * MediaEncryptThread behind a progress dialog. Results from that thread and from CloudManager
 * arrive on the shared handler.
 */
package com.renbevik.ssms.ui.favourite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.connection.UploadNotifier;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.figureplate.TransferFavouriteFigurePlate;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class FavouriteVideosActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	GridView gridView;
	private View addButton, editButton, selectAllButton, confirmButton;
	private TextView titleText;
	private LinearLayout editBar;
	
	ArrayList<FavouriteMessage> favourites;
	FavouriteMediaAdapter adapter;
	CloudManager uploader;
	MediaEncryptThread importTask;
	ProgressDialog encryptingDialog;
	/**
	 * Used as the type value in the database query, so only rows of type 3 are listed.
	 */
	int mediaType = 3;
	FavouriteVideosMode mode = FavouriteVideosMode.DefaultMode;
	
	private Handler handler = new FavouriteVideosHandler(this);
	
	/**
	 * The type argument is not used; the chooser always receives type 2. Request code 0 is handled
	 * in onActivityResult.
	 */
	private void startFileChooser(int type){
		Intent it = new Intent(this, FileChooserForFavouriteActivity.class);
		it.putExtra("type", 2);
		startActivityForResult(it, 0);
	}
	
	/**
	 * When animation is true the list is reloaded both before and after the switch. PickMode only
	 * hides the add and edit buttons and leaves the other views as they were. Entering EditMode
	 * always clears every selection.
	 */
	private void setMode(FavouriteVideosMode mode, boolean animation){
		if(animation){
			reloadList();
		}
		this.mode = mode;
		switch(mode){
		case DefaultMode:
			editBar.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.GONE);
			titleText.setText("视频");
			adapter.setEditMode(false);
			setCheckBoxesVisible(View.INVISIBLE);
			break;
		case EditMode:
			editBar.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			selectAllButton.setVisibility(View.VISIBLE);
			titleText.setText("");
			adapter.setEditMode(true);
			setCheckBoxesVisible(View.VISIBLE);
			setAllChecked(false);
			break;
		case PickMode:
			addButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		reloadList();
	}
	
	/**
	 * The loop runs to the grid's count and indexes favourites with the same i, so it relies on
	 * the adapter being backed by favourites. Views that getChildAt cannot return come back null
	 * and are skipped. The model flag is still set for every position, so countSelected sees the
	 * change.
	 */
	private void setAllChecked(boolean checked) {
		for (int i = 0; i < gridView.getCount(); i++) {
			View v = gridView.getChildAt(i);
			if (v != null) {
				CheckBox cb = (CheckBox) v.findViewById(R.id.muiltimedia_favourite_checkbox);
				cb.setChecked(checked);
				
				
				ImageView clickView = (ImageView) v.findViewById(R.id.multimedia_favourite_click_iv);
				if (clickView != null) {
					if (checked) {
						clickView.setImageResource(R.drawable.mh_settings_item_bg_press);
					} else {
						clickView.setImageResource(R.drawable.mh_settings_item_bg_selector);
					}
				}
			}
			
			favourites.get(i).setSelected(checked);
		}
	}
	
	/**
	 * A count of 3, for example, formats the title with 3. Zero blanks the title instead.
	 */
	private void updateSelectedCount(int count){
		if(count == 0){
			titleText.setText("");
		}else{
			titleText.setText(String.format("已选择%d个", count));
		}
	}

	/**
	 * Deletes the VIDEO attachment of each selected item and then returns to default mode. The
	 * list is reloaded three times here: twice inside setMode and once more after it.
	 */
	final void setSelectedType() {
		for (int i = 0; i < favourites.size(); i++) {
			if (favourites.get(i).getSelected()) {
				favourites.get(i).deleteByType(MessageType.VIDEO);
			}
		}
		setMode(FavouriteVideosMode.DefaultMode, true);
		reloadList();
	}
	
	private void setCheckBoxesVisible(int visiblity) {
		for (int i = 0; i < gridView.getCount(); i++) {
			View v = gridView.getChildAt(i);
			if (v != null) {
				CheckBox cb = (CheckBox) v.findViewById(R.id.muiltimedia_favourite_checkbox);
				cb.setVisibility(visiblity);
				ImageView clickView = (ImageView) v.findViewById(R.id.multimedia_favourite_click_iv);
				if (clickView != null) {
					if (visiblity == View.VISIBLE) {
						clickView.setImageResource(R.drawable.mh_settings_item_bg_press);
					} else {
						clickView.setImageResource(R.drawable.mh_settings_item_bg_selector);
					}
				}
			}
		}
	}
	
	/**
	 * The list is cleared and refilled in place because the adapter holds this exact instance. The
	 * refilled items are new objects, so every selection flag is lost.
	 */
	final void reloadList(){
		favourites.clear();
		loadFavourites();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Matches ishidden against the current password id, type against mediaType, and
	 * attachmentDeleted against 0. For password id 2 the arguments are {"2","3","0"}. The cursor
	 * is closed after the rows are copied into FavouriteMessage objects.
	 */
	private void loadFavourites(){
		String paswordId = Integer.toString(PasswordManager.getCurrentPasswordId());
		String messageType = Integer.toString(mediaType);
		String todo = Integer.toString(0);
		
		Cursor c = DatabaseManager.getDatabase().query("favourites",
				null,
				"ishidden=? AND type=? AND attachmentDeleted=?",
				new String[] {paswordId, messageType, todo}, null, null, null);
		
		while (c.moveToNext()) {
			FavouriteMessage item = Favourites.cursorToItem(c);
			favourites.add(item);
		}
		
		c.close();
	}
	
	/**
	 * The confirm dialog appears only with at least one item selected; its listener receives this
	 * activity.
	 */
	private void confirmDelete() {
		int count = countSelected();
		if (count > 0) {
			DialogHelper.showCancelableDialog(
					getString(R.string.remove),
					""
							+ getString(R.string.delete_smms),
					getString(R.string.confirm),
					new FavouriteVideosDialogClickListener(this), this);
		} else {
			Toast.makeText(getApplicationContext(), "请至少勾选一项",
                    Toast.LENGTH_LONG).show();
		}
	}
	
	private void moveSelected() {
		int count = countSelected();
		if (count < 1) {
			Toast.makeText(getApplicationContext(), "请至少勾选一项",
                    Toast.LENGTH_LONG).show();
			return;
		}
		ArrayList<FavouriteMessage> list = new ArrayList<FavouriteMessage>();
		for (int i = 0; i < favourites.size(); i++) {
			if (favourites.get(i).getSelected()) {
				list.add(favourites.get(i));
			}
		}
		
		// The message ids are copied out before setMode, because setMode reloads the list and
		// discards the selection.
		long[] longs=new long[list.size()];
		for(int i=0;i<list.size();i++){
			longs[i]=list.get(i).getMessageId();
		}
		setMode(FavouriteVideosMode.DefaultMode, true);
		Intent intentNext = new Intent();
		intentNext.setClass(FavouriteVideosActivity.this, TransferFavouriteFigurePlate.class);
		intentNext.putExtra("selected", longs);
		startActivity(intentNext);
	}
	
	private int countSelected() {
		int result = 0;

		for (int i = 0; i < favourites.size(); i++) {
			if (favourites.get(i).getSelected()) {
				result++;
			}
		}

		return result;
	}
	
	/**
	 * When offline, only a toast is shown and the selection is kept. The selected objects are
	 * collected before setMode reloads the list, so the upload still gets the original items.
	 */
	private void uploadSelected(){
		if(!SMMSManager.instance.getAccountStore().isOnline()){
			SSMSApplication.showToast(R.string.nonet_notice_3);
		}else{
			int count = countSelected();
			if (count < 1) {
				Toast.makeText(getApplicationContext(), "请至少勾选一项", Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayList<FavouriteMessage> list = new ArrayList<FavouriteMessage>();
			for (int i = 0; i < favourites.size(); i++) {
				if (favourites.get(i).getSelected()) {
					list.add(favourites.get(i));
				}
			}
			uploader.sendExistingFiles(list);
			setMode(FavouriteVideosMode.DefaultMode, false);
			UploadNotifier.showUploading();
		}
	}
	
	/**
	 * The guard stops dialogs from stacking when onResume calls this while the import is still
	 * running.
	 */
	private void showEncryptingDialog(){
		if (encryptingDialog == null || !encryptingDialog.isShowing()) {
			encryptingDialog = new ProgressDialog(this);
			encryptingDialog.setMessage("正在加密，请稍候...");
			encryptingDialog.setCancelable(false);
			encryptingDialog.show();
		}
	}
	
	protected void dismissEncryptingDialog(){
		if (encryptingDialog != null && encryptingDialog.isShowing()) {
			encryptingDialog.dismiss();
		}
	}
	
	@Override
	public void finishAll() {
		super.finishAll();
	}
	
	/**
	 * Request code 0 is the one used by both the file chooser and the viewer. The list is reloaded
	 * whatever the outcome, before super is called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 0:
				data.getIntExtra("type", 0);
				String selectedFile = data.getStringExtra("filename");
				Uri selectedUri = data.getParcelableExtra("uri");
				boolean isCaptured = data.getBooleanExtra("isCaptured", false);
				showEncryptingDialog();
				// Encryption runs off the UI thread and reports to handler. importTask is kept so
				// onResume can tell whether it is still running.
				importTask = new MediaEncryptThread(getApplicationContext(), handler, MessageType.VIDEO.ordinal(), selectedFile, selectedUri, isCaptured);
				importTask.start();
				break;
				
			default:
				break;
			}
		}else if(resultCode == RESULT_CANCELED){
			if (requestCode == 0) {
				if (data != null) {
					String reason = data.getStringExtra("reason");
					// A cancelled chooser can return a reason to show; an empty reason or missing
					// data shows nothing.
					if (!StringUtils.isEmpty(reason)) {
						showToast(reason);
					}
				}
			}
		}
		
		reloadList();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mh_favourites_videos);
		uploader = new CloudManager();
		uploader.addListener(handler);
		
		gridView=(GridView)findViewById(R.id.favourites_photo_gridView);
		titleText = (TextView)findViewById(R.id.favourite_title_text_tv);
		addButton = findViewById(R.id.favourite_title_add_ll);
		addButton.setOnClickListener(this);
		editButton = findViewById(R.id.favourite_title_edit_ll);
		editButton.setOnClickListener(this);
		selectAllButton = findViewById(R.id.favourite_title_select_all_ll);
		selectAllButton.setOnClickListener(this);
		confirmButton = findViewById(R.id.favourite_title_confirm_ll);
		confirmButton.setOnClickListener(this);
		editBar = (LinearLayout)findViewById(R.id.favourite_edit_ll);
		
		findViewById(R.id.mx_favourite_edit_move_tv).setOnClickListener(this);
		findViewById(R.id.mx_favourite_edit_delete_tv).setOnClickListener(this);
		findViewById(R.id.mx_favourite_edit_upload_tv).setOnClickListener(this);
		findViewById(R.id.favourite_title_back_ll).setOnClickListener(this);
		
		titleText.setText("视频");
		
		favourites=new ArrayList<FavouriteMessage>();
		loadFavourites();
		adapter=new FavouriteMediaAdapter(this, favourites);
		
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		// The extra is an index into the enum's declaration order. A missing extra gives index 0,
		// and a value outside the range throws ArrayIndexOutOfBoundsException.
		mode = FavouriteVideosMode.values()[getIntent().getIntExtra("mode", 0)];
		setMode(mode, true);
	}
	
	@Override
	protected void onDestroy() {
		dismissEncryptingDialog();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()){
		case R.id.favourite_title_add_ll:
			startFileChooser(mediaType);
			break;
		case R.id.favourite_title_edit_ll:
			setMode(FavouriteVideosMode.EditMode, false);
			break;
		case R.id.favourite_title_select_all_ll:
			// Acts as a toggle. With 5 items and 3 selected, all 5 become selected; pressing again
			// when all 5 are selected clears them all.
			if(countSelected() == favourites.size()){
				setAllChecked(false);
			}else{
				setAllChecked(true);
			}
			updateSelectedCount(countSelected());
			break;
		case R.id.favourite_title_confirm_ll:
			setMode(FavouriteVideosMode.DefaultMode, false);
			break;
		case R.id.mx_favourite_edit_delete_tv:
			confirmDelete();
			break;
		case R.id.mx_favourite_edit_move_tv:
			moveSelected();
			break;
		case R.id.mx_favourite_edit_upload_tv:
			uploadSelected();
			break;
		case R.id.favourite_title_back_ll:
			finish();
			break;
		}
	}

	/**
	 * position indexes favourites directly, so the grid must show items in list order.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (mode) {
		case PickMode:
			String path = favourites.get(position).getFilePath();
			Intent intent = new Intent();
			intent.putExtra("path", path);
			this.setResult(RESULT_OK, intent);
			finish();
			break;
		case DefaultMode:
			// The file is checked on disk before the viewer opens, so a missing file shows a toast
			// instead of the viewer.
			File file = new File(favourites.get(position).getFilePath());
			if(file.exists()){
				String[] record = Favourites.itemToStrings(favourites.get(position));
				Intent it = new Intent(FavouriteVideosActivity.this, FavouriteVideoViewerActivity.class);
				it.putExtra("favourite", record);
				startActivityForResult(it, 0);
			}else{
				Toast.makeText(this, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
			}
			
			break;
		case EditMode:
			// Flips both the model flag and the visible checkbox and background, then recounts the
			// selection for the title.
			FavouriteMessage item = favourites.get(position);
			CheckBox cb = (CheckBox) view.findViewById(R.id.muiltimedia_favourite_checkbox);
			ImageView clickView = (ImageView) view.findViewById(R.id.multimedia_favourite_click_iv);
			if (item.getSelected()) {
				item.setSelected(false);
				cb.setChecked(false);
				if (clickView != null) {
					clickView.setImageResource(R.drawable.mh_settings_item_bg_selector);
				}
			} else {
				item.setSelected(true);
				cb.setChecked(true);
				if (clickView != null) {
					clickView.setImageResource(R.drawable.mh_settings_item_bg_press);
				}
			}
			updateSelectedCount(countSelected());
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// The encryption thread can outlive a pause, so its dialog is shown again on return. The
		// list is also reloaded to pick up rows it or other screens added.
		if(importTask != null && importTask.isRunning()){
			showEncryptingDialog();
		}
		
		reloadList();
		super.onResume();
	}
}
