/*
 * Shows image favourites in a grid and lets the user preview them, pick one, import new ones, or
 * select several to upload, move or delete. Rows come from the "favourites" table and are filtered
 * by the current password id, favouriteType and attachmentDeleted=0. They are loaded into items,
 * and that same list is shared with FavouriteMediaAdapter and ImageHolder. Selection is stored on
 * each FavouriteMessage, while the checkbox visuals are pushed onto whichever grid children
 * currently exist. Imports go through a file chooser whose result starts MediaEncryptThread behind
 * a progress dialog, reporting to the shared handler, which also listens to CloudManager.
 */
package com.renbevik.ssms.ui.favourite;

import android.annotation.SuppressLint;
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
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.connection.UploadNotifier;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.figureplate.TransferFavouriteFigurePlate;
import com.renbevik.ssms.ui.imagebrowser.ImageHolder;
import com.renbevik.ssms.ui.imagebrowser.ImagePagerActivity;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class FavouritePhotosActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	Logger log = new Logger("FavouritePhotosActivity", true);

	FavouriteMediaAdapter adapter;
	/**
	 * Handed to the adapter in onCreate, so reloads must clear and refill this instance rather
	 * than assign a new list; indexes match grid positions.
	 */
	ArrayList items;
	/**
	 * Used as the type filter in loadFavourites.
	 */
	int favouriteType = 1;

	GridView photoGrid;
	private View addView;
	private View editView;
	private View selectAllView;
	private View confirmView;

	private TextView titleText;

	ProgressDialog progressDialog;

	private LinearLayout editBar;

	private View emptyView;

	CloudManager uploader;

	MediaEncryptThread importTask;
	
	FavouritePhotosMode mode = FavouritePhotosMode.DefaultMode;

	/**
	 * Passed to MediaEncryptThread and registered as a CloudManager listener, so both report back
	 * through it.
	 */
	private Handler handler = new FavouritePhotosHandler(this);

	/**
	 * Uses request code 0, which onActivityResult checks before starting an import.
	 */
	private void startFileChooser(int type) {
		Intent intent = new Intent(this, FileChooserForFavouriteActivity.class);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 0);
	}

	/**
	 * The reload happens before the mode switch, so the UI for the new mode is applied to fresh
	 * data. PickMode only hides add and edit and leaves every other view as it was.
	 */
	private void setMode(FavouritePhotosMode mode, boolean refresh) {

		if (refresh) {
			reloadItems();
		}

		this.mode = mode;

		switch (this.mode) {
		case DefaultMode:
			editBar.setVisibility(View.GONE);
			addView.setVisibility(View.VISIBLE);
			editView.setVisibility(View.VISIBLE);
			confirmView.setVisibility(View.GONE);
			selectAllView.setVisibility(View.GONE);
			titleText.setText("图片");
			adapter.setEditMode(false);
			setCheckBoxVisibility(View.INVISIBLE);

			break;
		case EditMode:
			editBar.setVisibility(View.VISIBLE);
			addView.setVisibility(View.GONE);
			editView.setVisibility(View.GONE);
			confirmView.setVisibility(View.VISIBLE);
			selectAllView.setVisibility(View.VISIBLE);
			titleText.setText("");
			adapter.setEditMode(true);
			setCheckBoxVisibility(View.VISIBLE);
			// Clears any selection left on items, so edit mode starts with nothing chosen.
			setAllChecked(false);
			
			break;
		case PickMode: // Select one photo only, then finish activity
			addView.setVisibility(View.GONE);
			editView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * getChildAt returns null for positions with no child view; those are skipped, but every
	 * item's selected flag is still set so the counts stay right.
	 */
	private void setAllChecked(boolean isChecked) {
		for (int i = 0; i < photoGrid.getCount(); i++) {
			View listItem = photoGrid.getChildAt(i);
			if (listItem != null) {
				CheckBox cb = (CheckBox) listItem
						.findViewById(R.id.muiltimedia_favourite_checkbox);
				cb.setChecked(isChecked);
				ImageView iv = (ImageView) listItem
						.findViewById(R.id.multimedia_favourite_click_iv);
				if (iv != null) {
					if (isChecked) {
						iv.setImageResource(R.drawable.mh_settings_item_bg_press);
					} else {
						iv.setImageResource(R.drawable.mh_settings_item_bg_selector);
					}
				}
			}
			((FavouriteMessage) items.get(i)).setSelected(isChecked);
		}
	}

	/**
	 * A count of 0 blanks the title; for example, 3 puts the number 3 into the formatted selection
	 * text.
	 */
	private void updateSelectionTitle(int count) {
		if (count == 0) {
			titleText.setText("");
		} else {
			titleText.setText(String.format("已选择%d个", count));
		}
	}

	/**
	 * Deletes each selected item's image data, then leaves edit mode with refresh=true so the
	 * deleted rows drop out of the grid.
	 */
	final void resetSelection() {
		for (int i = 0; i< items.size(); i++){
			if (((FavouriteMessage)items.get(i)).getSelected()) {
				((FavouriteMessage)items.get(i)).deleteByType(MessageType.IMAGE);
			}
		}

		setMode(FavouritePhotosMode.DefaultMode, true);
	}

	/**
	 * A visible checkbox also gets the pressed background and a hidden one the normal selector;
	 * children that return null are skipped.
	 */
	private void setCheckBoxVisibility(int visibility) {

		for (int i = 0; i < photoGrid.getCount(); i++) {
			View listItem = photoGrid.getChildAt(i);
			if (listItem != null) {
				CheckBox cb = (CheckBox) listItem
						.findViewById(R.id.muiltimedia_favourite_checkbox);
				cb.setVisibility(visibility);
				ImageView iv = (ImageView) listItem
						.findViewById(R.id.multimedia_favourite_click_iv);
				if (iv != null) {
					if (visibility == View.VISIBLE) {
						iv.setImageResource(R.drawable.mh_settings_item_bg_press);
					} else {
						iv.setImageResource(R.drawable.mh_settings_item_bg_selector);
					}
				}
			}
		}
	}

	/**
	 * The dialog is only shown when at least one item is selected; its listener receives this
	 * activity.
	 */
	private void confirmDelete() {
		int count = countSelected();

		if (count > 0) {
			DialogHelper.showCancelableDialog(this.getString(R.string.remove),
					"" + this.getString(R.string.delete_smms),
					this.getString(R.string.confirm),
					new FavouritePhotosDialogClickListener(this), this);
		} else {
			Toast.makeText(getApplicationContext(), "请至少勾选一项",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Collects the message ids of the selected items in list order. For example, if the items at
	 * positions 0 and 2 have ids 5 and 9, the "selected" extra is [5, 9].
	 */
	private void moveSelected() {
		int count = countSelected();

		if (count < 1) {
			Toast.makeText(getApplicationContext(), "请至少勾选一项",
					Toast.LENGTH_LONG).show();
			return;
		}

		ArrayList selected = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			if (((FavouriteMessage) items.get(i)).getSelected()) {
				selected.add(items.get(i));
			}
		}

		long[] selectedIdsArray = new long[selected.size()];
		for (int i = 0; i < selected.size(); i++) {
			selectedIdsArray[i] = ((FavouriteMessage) selected.get(i))
					.getMessageId();
		}
		
		// Leaves edit mode without reloading; onResume rebuilds the list when this screen comes
		// back.
		setMode(FavouritePhotosMode.DefaultMode, false);

		Intent intent = new Intent();
		intent.setClass(this, TransferFavouriteFigurePlate.class);
		intent.putExtra("selected", selectedIdsArray);

		startActivity(intent);
	}

	/**
	 * Refills the shared list in place and notifies the adapter, then shows the empty view only
	 * when no rows were loaded.
	 */
	final void reloadItems() {

		items.clear();
		loadFavourites();
		adapter.notifyDataSetChanged();
		if(items.size() > 0){
			emptyView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends to items without clearing it, so callers must start from an empty list.
	 */
	private void loadFavourites() {
		String[] args = new String[3];
		args[0] = Integer.toString(PasswordManager.getCurrentPasswordId());
		args[1] = Integer.toString(favouriteType);
		args[2] = Integer.toString(0);

		// All three values are bound as strings in ishidden, type, attachmentDeleted order,
		// matching the placeholders.
		Cursor cr = DatabaseManager.getDatabase().query(
				"favourites", null,
				"ishidden=? AND type=? AND attachmentDeleted=?", args,
				null, null, null);

		while (cr.moveToNext()) {
			FavouriteMessage item = Favourites.cursorToItem(cr);
			items.add(item);
		}
		cr.close();
	}

	private int countSelected() {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			if (((FavouriteMessage) items.get(i)).getSelected()) {
				++count;
			}
		}

		return count;
	}

	/**
	 * Creates a new dialog only when none is showing, so calls from onActivityResult and onResume
	 * don't stack dialogs.
	 */
	private void showProgress() {
		if(null == progressDialog || !progressDialog.isShowing()){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加密，请稍候...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Checks connectivity before the selection count, so an offline user sees the network notice
	 * even with nothing selected.
	 */
	private void uploadSelected() {
		boolean wifi = SMMSManager.instance.getAccountStore().isOnline();
		if(!wifi){
			SSMSApplication.showToast(R.string.nonet_notice_3);
			return;
		}
		
		int count = countSelected();
		
		if(count < 1){
			Toast.makeText(getApplicationContext(), "请至少勾选一项", Toast.LENGTH_SHORT).show();
			return;
		}
		
		ArrayList selected = new ArrayList();
		for(int i = 0;i < items.size(); i++){
			if(((FavouriteMessage)items.get(i)).getSelected()){
				selected.add(items.get(i));
			}
		}
		
		// Passes the FavouriteMessage objects themselves, not their ids.
		uploader.sendExistingFiles(selected);
		setMode(FavouritePhotosMode.DefaultMode, false);
		UploadNotifier.showUploading();
	}

	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Acts only on a successful result for request code 0. The image type is fixed to
	 * MessageType.IMAGE whatever the returned "type" extra says.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.debug("resultCode is : " + resultCode + " requestCode is : "
				+ requestCode);
		if (resultCode == RESULT_OK && requestCode == 0) {

			int type = data.getIntExtra("type", 0);
			String filename = data.getStringExtra("filename");
			Uri uri = data.getParcelableExtra("uri");
			boolean isCaptured = data.getBooleanExtra("isCaptured", false);

			log.debug("type is : " + type + " filename is : " + filename);

			showProgress();

			// Kept in a field so onResume can show the progress dialog again while the thread is
			// still running.
			importTask = new MediaEncryptThread(getApplicationContext(),
					handler, MessageType.IMAGE.ordinal(), filename, uri, isCaptured);
			importTask.start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.favourite_title_back_ll:
			finish();
			break;
		case R.id.favourite_title_add_ll:
			this.startFileChooser(favouriteType);
			break;

		case R.id.favourite_title_edit_ll:
			this.setMode(FavouritePhotosMode.EditMode, false);
			break;

		case R.id.favourite_title_select_all_ll:
			// Toggles all: with 5 items and 5 selected it clears everything; with 3 of 5 selected
			// it selects all.
			if (countSelected() == items.size()) {
				setAllChecked(false);
			} else {
				setAllChecked(true);
			}

			this.updateSelectionTitle(countSelected());
			break;

		case R.id.favourite_title_confirm_ll:
			// Leaves edit mode without deleting or reloading; selection flags stay on the items
			// until the next reload.
			this.setMode(FavouritePhotosMode.DefaultMode, false);
			break;

		case R.id.mx_favourite_edit_upload_tv:
			this.uploadSelected();
			break;

		case R.id.mx_favourite_edit_move_tv:
			this.moveSelected();
			break;
			
		case R.id.mx_favourite_edit_delete_tv:
			this.confirmDelete();
			break;

		default:
			break;
		}
	}

	/**
	 * The views and the adapter must be assigned before setMode runs, because setMode touches
	 * both. With refresh=true it clears and reloads items and sets the empty view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_favourites_photos);

		uploader = new CloudManager();
		uploader.addListener(handler);

		photoGrid = (GridView) this
				.findViewById(R.id.favourites_photo_gridView);

		titleText = (TextView) this
				.findViewById(R.id.favourite_title_text_tv);

		addView = findViewById(R.id.favourite_title_add_ll);
		addView.setOnClickListener(FavouritePhotosActivity.this);

		editView = findViewById(R.id.favourite_title_edit_ll);
		editView.setOnClickListener(FavouritePhotosActivity.this);

		selectAllView = findViewById(R.id.favourite_title_select_all_ll);
		selectAllView.setOnClickListener(FavouritePhotosActivity.this);

		confirmView = findViewById(R.id.favourite_title_confirm_ll);
		confirmView.setOnClickListener(FavouritePhotosActivity.this);

		editBar = (LinearLayout) findViewById(R.id.favourite_edit_ll);
		emptyView = findViewById(R.id.mx_favourites_photo_none_ll);

		findViewById(R.id.mx_favourite_edit_move_tv).setOnClickListener(this);
		findViewById(R.id.mx_favourite_edit_delete_tv).setOnClickListener(this);
		findViewById(R.id.mx_favourite_edit_upload_tv).setOnClickListener(this);
		findViewById(R.id.favourite_title_back_ll).setOnClickListener(this);

		titleText.setText("图片");

		items = new ArrayList();
		loadFavourites();

		adapter = new FavouriteMediaAdapter(this, items);
		photoGrid.setAdapter(adapter);

		photoGrid.setOnItemClickListener(this);
		// The extra is used as an index into the enum's declared order; a missing extra gives
		// index 0, and an out-of-range value throws ArrayIndexOutOfBoundsException.
		mode = FavouritePhotosMode.values()[getIntent().getIntExtra("mode", 0)];
		setMode(mode, true);
		
	}

	/**
	 * Dismisses the dialog first so it is not left attached to the destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		switch (mode) {

		// The pager is opened only when the file exists on disk. It receives the whole list
		// through ImageHolder and the tapped position as "current".
		case DefaultMode:// 默认模式，点击进入大图预览
			File exists = new File(
					((FavouriteMessage) items.get(position)).getFilePath());
			if (exists.exists()) {
				Intent intent = new Intent();
				intent.setClass(this, ImagePagerActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("current", position);
				ImageHolder.setImages(items);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.file_not_exist, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Updates the clicked view directly, along with the item's flag, then refreshes the title
		// with the new count.
		case EditMode: // 编辑模式
			FavouriteMessage item = (FavouriteMessage) items.get(position);
			CheckBox cb = (CheckBox) view
					.findViewById(R.id.muiltimedia_favourite_checkbox);
			ImageView iv = (ImageView) view
					.findViewById(R.id.multimedia_favourite_click_iv);
			if (item.getSelected()) {
				item.setSelected(false);
				cb.setChecked(false);
				if (iv != null) {
					iv.setImageResource(R.drawable.mh_settings_item_bg_selector);
				}
			} else {
				item.setSelected(true);
				cb.setChecked(true);
				if (iv != null) {
					iv.setImageResource(R.drawable.mh_settings_item_bg_press);
				}
			}

			updateSelectionTitle(countSelected());
			break;

		// Returns the tapped item's file path as "path" and closes the screen.
		case PickMode: // 选择模式
			String path = ((FavouriteMessage) items.get(position))
					.getFilePath();
			setResult(RESULT_OK, new Intent()
					.putExtra("path", path));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog again if an import is still running, then reloads so changes made
	 * on other screens appear.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(importTask != null && importTask.isRunning()){
			showProgress();
		}
		this.reloadItems();
	}

}
