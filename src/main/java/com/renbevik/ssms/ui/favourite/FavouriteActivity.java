/*
 * Shows the user's saved favourite messages in a list, grouped into entries by save time, and runs
 * actions on them. loadFavourites reads the favourites table into favouriteItems, which the
 * adapter shares, and reloadList refreshes it each time the activity starts. The activity has
 * three modes: normal, multi-select (bottom action bar with checkboxes) and pick, where a tap
 * returns the entry to the calling activity. Forward, label, transfer, upload and delete act on
 * one entry from the long-press menu or on all checked entries. New audio, image or video
 * favourites come back from child activities and are encrypted on a MediaEncryptThread that
 * reports through the shared handler.
 */
package com.renbevik.ssms.ui.favourite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.soldarex.changliao.utils.Log;
import com.soldarex.container.Document;
import com.soldarex.container.DocumentIO;
import com.soldarex.container.Format;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.cloud.UploadCallback;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.FavouriteAdapter;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.ui.figureplate.TransferFavouriteFigurePlate;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class FavouriteActivity extends BaseActivity implements OnItemClickListener , OnItemLongClickListener, UploadCallback
{
	/**
	 * Built in the constructor so it exists before onCreate; the uploader, MediaEncryptThread
	 * workers and packItemsToFile all post to it.
	 */
	Handler handler;
	private ImageButton addButton;
	private ImageButton searchButton;
	private ListView listView;
	
	private View bottomLayout;
	private View emptyView;
	
	private ProgressDialog progressDialog;
	private PopupWindow popMenu;

	/**
	 * One element per save-time group: the first row of each group, whose items list holds every
	 * row of that group, itself included. The adapter holds this same list, so it must be changed
	 * in place, never replaced.
	 */
	ArrayList<FavouriteMessage> favouriteItems = new ArrayList<FavouriteMessage>();
	NonDismissProgressDialog loadingDialog;
	private FavouriteAdapter adapter;
	
	private CloudManager uploader;
	/**
	 * Counts upload batches still waiting for a callback; each uploadFiles call counts as one.
	 */
	private AtomicInteger pendingUploads;
	/**
	 * These values double as the mode numbers (0 normal, 1 select, 2 pick) and as request codes (0
	 * image, 1 video, 2 audio); the handler also receives constThree when packItemsToFile fails.
	 */
	private final int constZero = 0;
	private final int constOne = 1;
	private final int constTwo = 2;
	private final int constThree = 3;
	
	/**
	 * 0 normal, 1 multi-select, 2 pick for result; onCreate sets it from the "key_mode" extra.
	 */
	private int mode = 0;
	private MediaEncryptThread uploadTask;
	
	public FavouriteActivity() {
		handler = new FavouriteActivityHandler(this);
	}
	
	void enterSelectMode(int position)
	{
		setSelectMode(true);
	}
	
	private void showPopMenu(View view)
	{
		// The popup is built once and reused; its three entries go to onClick like the other
		// buttons.
		if (popMenu == null)
		{
			final View v = getLayoutInflater().inflate(R.layout.mx_favourite_popmenu, null, false);
			
			v.findViewById(R.id.mx_favourite_popmenu_audio_tv).setOnClickListener(this);
			v.findViewById(R.id.mx_favourite_popmenu_image_tv).setOnClickListener(this);
			v.findViewById(R.id.mx_favourite_popmenu_video_tv).setOnClickListener(this);

			popMenu = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popMenu.setOutsideTouchable(true);
			popMenu.setTouchable(true);
			// A background drawable is set so that outside touches dismiss the popup, which
			// PopupWindow needs on older platform versions.
			popMenu.setBackgroundDrawable(new BitmapDrawable());
		}
		
		// A second tap on the add button closes the open menu instead of showing it again.
		if (popMenu.isShowing())
		{
			dismissPopMenu();
			return;
		}
		else
		{
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// Anchored to the right edge; y is the button's screen y plus the title bar height, so
			// the menu opens just below the title bar.
			popMenu.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right), location[1] + getResources().getDimensionPixelOffset(R.dimen.mx_title_height));
		}
	}

	
	void forwardItem(final FavouriteMessage item) {
		setSelectMode(false);
		// A single-row entry goes straight to contact picking: text entries pass their text, other
		// types pass their file path. Groups of several rows are packed on a worker thread first.
		if (item.items.size() == constOne){
			ArrayList<AttachmentInfo> attachmentinfos =
					new ArrayList<AttachmentInfo>();
			attachmentinfos.add(new AttachmentInfo(
					(item.getType() ==
					MessageType.TEXT.ordinal()) ?
							item.getText() : item.getFilePath(),
							item.getType(),
							item.getDuration()));
			
					Intent i = new Intent(FavouriteActivity.this,
							PickContactsActivity.class);
					i.putExtra("mode", 1);
					i.putExtra("forward_message", attachmentinfos);
					FavouriteActivity.this.startActivity(i);
		} else {
			if(loadingDialog == null){
				loadingDialog = new NonDismissProgressDialog(this);
			}
			loadingDialog.setMessage("正在处理...");
			new Thread(new ForwardFileRunnable(this, item)).start();
		}
	}
	
	void setSelectMode(boolean isEdit)
	{
		if (isEdit)
		{
			mode = constOne;
			
		}
		else
		{
			mode = constZero;
		}
		
		adapter.setEditMode(isEdit);
		// Walks every adapter position but touches only rows on screen; getChildAt returns null
		// for positions scrolled out of view.
		for (int i = 0; i < listView.getCount(); i++)
		{
			View view = listView.getChildAt(i - listView.getFirstVisiblePosition());
			if (isEdit)
			{
				// Entering select mode clears the flag on every entry, on screen or not, so no
				// earlier selection carries over. Leaving select mode keeps the flags, and the
				// bottom-bar actions still read them after they call this.
				favouriteItems.get(i).setSelected(false);
			}
			if (view != null)
			{
				final CheckBox cb = (CheckBox) view.findViewById(R.id.mx_favourite_item_cb);
				cb.setVisibility(isEdit?View.VISIBLE:View.INVISIBLE);
				
				if (isEdit)
				{
					cb.setChecked(false);
					FavouriteMessage fm = favouriteItems.get(i);
					fm.setSelected(false);
				}
				
				ImageView iv = (ImageView) view.findViewById(R.id.mx_favourite_item_portrait_iv);
				iv.setVisibility(isEdit ? View.INVISIBLE : View.VISIBLE);
			}
		}
		
		bottomLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		addButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		searchButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);
	}
	
	private AtomicInteger addPendingUploads(int addend)
	{
		// When the count is positive the addend is added. When it is zero or below, it restarts at
		// the addend. Example: 2 pending plus 3 gives 5; -1 plus 1 gives 1.
		if (pendingUploads == null)
		{
			pendingUploads = new AtomicInteger(addend);
		}
		else
		{
			int value = pendingUploads.get();
			if (value > 0)
			{
				pendingUploads.set(value + addend);
			}
			else
			{
				pendingUploads.set(addend);
			}
		}
		
		return pendingUploads;
	}
	
	private void loadFavourites()
	{
		SQLiteDatabase db=DatabaseManager.getDatabase();
		
		// Only rows whose ishidden column equals the current password id are loaded. Newest save
		// time comes first, and rows within a save time are in timestamp order.
		Cursor cursor = db.query("favourites", null, "ishidden=?", new String[]{Integer.toString(PasswordManager.getCurrentPasswordId())}, null,null, "savetime desc,timestamp asc");	//根据saveTime递减排序,再根据time递增排序
		String identity="";
		ArrayList<FavouriteMessage> tmp=new ArrayList<FavouriteMessage>();
		while(cursor.moveToNext())
		{
			String tx=cursor.getString(cursor.getColumnIndex("savetime"));
			FavouriteMessage id=Favourites.cursorToItem(cursor);
			// Rows arrive sorted, so equal save times are next to each other. Example: save times
			// A, A, B give two entries, A1 with items [A1, A2] and B1 with items [B1].
			if(tx.equals(identity)){
				tmp.add(id);
			}
			else
			{
				tmp=new ArrayList<FavouriteMessage>();
				tmp.add(id);
				// The head's items list is the same object as tmp, so later rows added to tmp land
				// in the head's group.
				id.items=tmp;
				favouriteItems.add(id);
				identity=tx;
			}

		}
		cursor.close();
	}
	
	void openLabelPage(FavouriteMessage item)
	{
		setSelectMode(false);

		Intent intent = new Intent(this, FavouriteLabelActivity.class);
		intent.putExtra("favourite_list", item.items);
		startActivity(intent);
	}

	private void returnFileResult(final String path)
	{
		File f = new File(path);
		// Limit is 10 * 1024 * 1024 = 10485760 bytes. Either way the file at path is deleted, and
		// the accepted case returns an encrypted copy as a HISTORY attachment.
		if (f.length() <= (10 * 1024 * 1024))
		{
			final String newPath = SDCardManager.copyEncrypted(path);
			FileUtils.deleteFile(path);
			ArrayList<AttachmentInfo> attachmentinfos =
					new ArrayList<AttachmentInfo>();
			
			attachmentinfos.add(new AttachmentInfo(
					newPath,
					MessageType.HISTORY.ordinal()));
			
			Intent intent = new Intent();
			intent.putExtra("forward_message", attachmentinfos);
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			Intent returnIntent = new Intent();
			returnIntent.putExtra("reason", getString(R.string.file_too_large));
			setResult(RESULT_CANCELED, returnIntent);
			finish();
			
			FileUtils.deleteFile(path);
		}
	}
	
	private void onUploadItemDone(boolean succeeded)
	{
		pendingUploads.decrementAndGet();
		// The toast fires only when the last pending batch finishes, and only if that batch
		// succeeded; failures show their own toast in onError.
		if (pendingUploads.get() <= 0)
		{
			if (succeeded)
			{
				showToast("上传成功！");
			}
		}
	}
	
	private void handleBack()
	{
		// Back in select mode leaves select mode instead of closing the screen.
		if (mode == constOne)
		{
			setSelectMode(false);
		}
		else
		{
			finish();
		}
	}
	
	final void confirmDeleteItem(final FavouriteMessage item)
	{
		DialogHelper.showCancelableDialog(getString(R.string.remove), getString(R.string.delete_smms) + "", getString(R.string.confirm), new ClearItemClickListener(this, item), this);
	}
	
	private void openSearch()
	{
		Intent intent = new Intent(this, FavouriteSearchActivity.class);
		startActivity(intent);
	}
	
	final void uploadItem(final FavouriteMessage item)
	{
		if(!SMMSManager.instance.getAccountStore().isOnline()){
			SSMSApplication.showToast(R.string.nonet_notice_3);
			return;
		}
		boolean exist=true;
		// The existence check uses the head row's file path only; text entries skip it.
		if((item.getType()!= MessageType.TEXT.ordinal())){
			File file=new File(item.getFilePath());
			if(!file.exists())
				exist=false;
		}
		if(!exist){
			SSMSApplication.showToast(R.string.compose_cloud_file_not_exist);
			return;
		}
		
		
		FavouriteMessage fi = item;
		
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		for (Object o: fi.items)
		{
			FavouriteMessage cm = (FavouriteMessage) o;
			ChatMessage msg = ChatMessage.fromRecord(cm);
			list.add(msg);
		}
		
		// The whole group is sent as one batch, so the pending count goes up by one.
		pendingUploads = addPendingUploads(constOne);
		
		uploader.uploadFiles(list, item.getContent2(), this);
	}
	
	private void forwardSelected() {
		setSelectMode(false);
		if (loadingDialog == null) {
			loadingDialog = new NonDismissProgressDialog(this);
		}
		loadingDialog.setMessage("正在处理...");
		// Shown on the UI thread, where the worker's dismiss() is carried out.
		loadingDialog.show();
		new Thread(new ForwardListRunnable(this)).start();
	}

	final void transferItem(FavouriteMessage item)
	{
		ArrayList<FavouriteMessage> selectedList =
				new ArrayList<FavouriteMessage>();
	
		for (Object o: item.items)
		{
			FavouriteMessage fi = (FavouriteMessage) o;
			selectedList.add(fi);
		}
		
		// Transfer needs the message ids of every row in the group; it is refused if the group has
		// none.
		if(selectedList.size()>=1){
			long[]selected=new long[selectedList.size()];
			for(int k=0;k<selected.length;k++){
				selected[k]=selectedList.get(k).getMessageId();
			}
			setSelectMode(false);
			Intent intent = new Intent(FavouriteActivity.this,
					TransferFavouriteFigurePlate.class);
			intent.putExtra("selected", selected);  
			startActivity(intent);
		}else{
			showToast("至少选择一项");
		}
	}
	
	private void labelSelected() {
		setSelectMode(false);
		ArrayList<FavouriteMessage> selectedList =
				new ArrayList<FavouriteMessage>();
		
		for (Object o: favouriteItems)
		{
			FavouriteMessage fi = (FavouriteMessage) o;
			if (fi.getSelected())
			{
				// Adds every row of each checked group, not just its head, so the label page edits
				// whole groups.
				selectedList.addAll(fi.items);
			}
		}
		
		Intent intent = new Intent(this, FavouriteLabelActivity.class);
		intent.putExtra("favourite_list", selectedList);
		startActivity(intent);
	}

	private void pickItemForResult(final FavouriteMessage item)
	{
		// Single rows go back to the caller at once. Larger groups are packed into one file on a
		// worker thread while a non-dismissable dialog blocks the UI.
		if (item.items.size() == constOne)
		{
			ArrayList<AttachmentInfo> attachmentinfos =
					new ArrayList<AttachmentInfo>();
			
			attachmentinfos.add(AttachmentInfo.fromRecord(this, item));
			
			Intent intent = new Intent();
			intent.putExtra("forward_message", attachmentinfos);
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			if (loadingDialog == null)
			{
				loadingDialog = new NonDismissProgressDialog(this);
			}
			
			loadingDialog.setMessage("正在处理...");
			loadingDialog.show();
			
			new Thread(new SendPathRunnable(this, item)).start();
		}
	}

	final String packItemsToFile(final FavouriteMessage item)
	{
		JSONArray jsonArray = new JSONArray();
		List<String> relatedFilePaths = new ArrayList<String>(); 
		for (Object o: item.items)
		{
			FavouriteMessage cleanItem = (FavouriteMessage) o;
			String clearFilePath = null;
			
			ChatMessage cm = null;
			// Text rows are serialised as they are. For media rows, an encrypted timestamped copy
			// of the file is made, and the message body is set to that copy's file name only, so
			// the body matches the file bundled in the document.
			if(cleanItem.getType() == MessageType.TEXT.ordinal()){
				cm = ChatMessage.fromRecord(cleanItem);
			}
			else{
				cm = ChatMessage.fromRecord(cleanItem);
				clearFilePath = SDCardManager.encryptToTimestampedFile(cleanItem.getFilePath());
				
				String relativePath = new File(clearFilePath).getName();
				cm.body = relativePath;
				
				relatedFilePaths.add(clearFilePath);
			}
			jsonArray.put(cm.toJson());
		}
		
		// The JSON array of messages plus the encrypted media copies form one document, written to
		// a new "mxn" file under the app's file directory.
		Document doc = new Document(Format.JSON, jsonArray.toString(), relatedFilePaths);
		
		String filepath = SDCardManager.fileDir + File.separator + FileUtils.newFileName("mxn");
		try
		{
			DocumentIO.write(doc, filepath);
		}
		catch (IOException e)
		{
			// Any failure sends constThree to the handler, but the path is still returned, so
			// callers cannot tell from the return value that the write failed.
			handler.sendEmptyMessage(constThree);
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			handler.sendEmptyMessage(constThree);
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			handler.sendEmptyMessage(constThree);
			e.printStackTrace();
		}
		finally
		{
			// The encrypted intermediate copies are deleted whether or not the write succeeded.
			for (String path: relatedFilePaths)
			{
				FileUtils.deleteFile(path);
			}
		}
		
		return filepath;
	}
	
	private void confirmDeleteSelected()
	{
		DialogHelper.showCancelableDialog(getString(R.string.remove), getString(R.string.delete_smms) + "", getString(R.string.confirm), new ClearAllClickListener(this), this);
	}
	
	private void uploadSelected()
	{
		setSelectMode(false);
		if(SMMSManager.instance.getAccountStore().isOnline()){
			int count = constZero;
			for (FavouriteMessage fi: favouriteItems)
			{
				if (fi.getSelected())
				{
					count++;
				}
			}
			
			// The counter is raised once by the number of checked groups before any upload starts,
			// so an early callback cannot drive it to zero while other batches are still waiting.
			pendingUploads = addPendingUploads(count);
			
			for (FavouriteMessage fi: favouriteItems)
			{
				ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
				
				if (fi.getSelected())
				{
					for (Object o: fi.items)
					{
						FavouriteMessage cm = (FavouriteMessage) o;
						ChatMessage msg = ChatMessage.fromRecord(cm);
						list.add(msg);
					}
					
					// A selected group with no rows starts no upload.
					if (list.size() > constZero)
					{
						uploader.uploadFiles(list, fi.getContent2(),this);
					}
				}
			}
		}
		else {
			SSMSApplication.showToast(R.string.nonet_notice_3);
		}
		
	}
	
	private void transferSelected()
	{
		ArrayList<FavouriteMessage> selectedList =
				new ArrayList<FavouriteMessage>();
	
		// Flattens every checked group into its rows; at least one row is needed to open the
		// transfer screen.
		for (Object o: favouriteItems)
		{
			FavouriteMessage fi = (FavouriteMessage) o;
			if (fi.getSelected())
			{
				for (Object o2 : fi.items)
				{
					FavouriteMessage item = (FavouriteMessage) o2;
					selectedList.add(item);
				}
			}
		}
		
		if(selectedList.size()>=1){
			long[]selected=new long[selectedList.size()];
			for(int k=0;k<selected.length;k++){
				selected[k]=selectedList.get(k).getMessageId();
			}
			setSelectMode(false);
			Intent intent = new Intent(FavouriteActivity.this,
					TransferFavouriteFigurePlate.class);
			intent.putExtra("selected", selected);  
			startActivity(intent);
		}else{
			showToast("至少选择一项");
		}
		
	}
	
	private void openAudioRecorder()
	{
		dismissPopMenu();
		Intent intent = new Intent(this, FavouriteRecordActivity.class);
		// Request code 2 tells onActivityResult to encrypt the result as audio.
		startActivityForResult(intent, constTwo);
	}
	
	private void openImageChooser()
	{
		dismissPopMenu();
		Intent intent = new Intent(this, FileChooserForFavouriteActivity.class);
		intent.putExtra("type", 1);
		// Type 1 and request code 0 mean image.
		startActivityForResult(intent, constZero);
	}
	
	
	private void openVideoChooser()
	{
		dismissPopMenu();
		Intent intent = new Intent(this, FileChooserForFavouriteActivity.class);
		intent.putExtra("type", 2);
		// Type 2 and request code 1 mean video.
		startActivityForResult(intent, constOne);
	}
	
	private void dismissPopMenu()
	{
		if (popMenu != null && popMenu.isShowing())
		{
			popMenu.dismiss();
		}
	}
	
	private void showEncryptingDialog()
	{
		// A new dialog is made only when none is showing, so repeated results do not stack
		// dialogs; dismissProgress closes it.
		if (progressDialog == null
				|| !progressDialog.isShowing())
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加密，请稍候...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	final void reloadList()
	{
		// Clears and refills the list the adapter holds, then notifies it, so the adapter never
		// sees a replaced list.
		favouriteItems.clear();
		loadFavourites();
		adapter.notifyDataSetChanged();
		
		if(favouriteItems.size()==constZero)
			emptyView.setVisibility(View.VISIBLE);
		else
			emptyView.setVisibility(View.GONE);
	}
	
	protected void dismissProgress()
	{
		if (progressDialog != null
				&& progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	@Override
	public void onError(int code, String message)
	{
		Log.e("favourite activity upload file, code:" + code + ", reason:" + message);
		showToast("上传失败！");
		onUploadItemDone(false);
	}
	
	@Override
	public void onSuccess(String response)
	{
		onUploadItemDone(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (resultCode == RESULT_OK)
		{
			// Image and video results carry a file name, an optional Uri and an "isCaptured" flag,
			// all passed to the encrypt thread with the application context.
			if (requestCode == constZero)
			{
				String path = intent.getStringExtra("filename");
				Uri uri = intent.getParcelableExtra("uri");
				boolean deleteOld = intent.getBooleanExtra("isCaptured", false);
				
				showEncryptingDialog();
				
				uploadTask = new MediaEncryptThread(getApplicationContext(), handler, MessageType.IMAGE.ordinal(), path, uri, deleteOld);
				uploadTask.start();
			}
			else if (requestCode == constOne)
			{
				String path = intent.getStringExtra("filename");
				Uri uri = intent.getParcelableExtra("uri");
				boolean deleteOld = intent.getBooleanExtra("isCaptured", false);
				
				showEncryptingDialog();
				
				uploadTask = new MediaEncryptThread(getApplicationContext(), handler, MessageType.VIDEO.ordinal(), path, uri, deleteOld);
				uploadTask.start();
			}
			else if (requestCode == constTwo)
			{
				String path = intent.getStringExtra("filename");
				
				// Audio gets no context, Uri or progress dialog, and its source file is not marked
				// for deletion.
				new MediaEncryptThread(null, handler, MessageType.AUDIO.ordinal(), path, null, false).start();
			}
		}
		else if (resultCode == RESULT_CANCELED && requestCode == constZero)
		{
			if (intent != null)
			{
				String reason = intent.getStringExtra("reason");
				if (!StringUtils.isEmpty(reason))
				{
					showToast(reason);
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onBackPressed()
	{
		handleBack();
	}
	
	@Override
	public void onClick(View v)
	{
		// super.onClick runs before the screen's own buttons are handled.
		super.onClick(v);
		
		switch (v.getId())
		{
		case R.id.mx_favourite_bottom_delete_btn:
		{
			confirmDeleteSelected();
		} break;
		
		case R.id.mx_favourite_bottom_forward_btn:
		{
			forwardSelected();
		} break;
		
		case R.id.mx_favourite_bottom_upload_btn:
		{
			uploadSelected();
		} break;
		
		case R.id.mx_favourite_bottom_label_btn:
		{
			labelSelected();
		} break;
		
		case R.id.mx_favourite_bottom_transfer_btn:
		{
			transferSelected();
		} break;
		
		case R.id.mx_favourite_popmenu_audio_tv:
		{
			openAudioRecorder();
		} break;
		
		case R.id.mx_favourite_popmenu_image_tv:
		{
			openImageChooser();
		} break;
		
		case R.id.mx_favourite_popmenu_video_tv:
		{
			openVideoChooser();
		} break;
		
		case R.id.mx_favourite_title_back_btn:
		{
			handleBack();
		} break;
		
		case R.id.mx_favourite_title_search_btn:
		{
			openSearch();
		} break;
		
		case R.id.mx_favourite_title_add_btn:
		{
			showPopMenu(v);
		} break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mx_favourite);
		
		emptyView=findViewById(R.id.mx_favourite_none_layout);
		addButton = (ImageButton) findViewById(R.id.mx_favourite_title_add_btn);
		addButton.setOnClickListener(this);
		
		findViewById(R.id.mx_favourite_title_back_btn).setOnClickListener(this);
	
		searchButton = (ImageButton) findViewById(R.id.mx_favourite_title_search_btn);
		searchButton.setOnClickListener(this);
		
		findViewById(R.id.mx_favourite_bottom_delete_btn).setOnClickListener(this);
		findViewById(R.id.mx_favourite_bottom_forward_btn).setOnClickListener(this);
		findViewById(R.id.mx_favourite_bottom_label_btn).setOnClickListener(this);
		findViewById(R.id.mx_favourite_bottom_transfer_btn).setOnClickListener(this);
		findViewById(R.id.mx_favourite_bottom_upload_btn).setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.mx_favourite_lv);
		// Rows must be loaded before the adapter is built on the same list; onStart then reloads
		// them each time the screen becomes visible.
		loadFavourites();
		adapter = new FavouriteAdapter(this, favouriteItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		bottomLayout = findViewById(R.id.mx_favourite_bottom_layout);
		
		//创建CloudManager
		uploader = new CloudManager();
		// The handler is registered here and removed in onDestroy, so the uploader does not keep
		// posting to a destroyed activity.
		uploader.addListener(handler);
		
		Intent intent = getIntent();
		mode = intent.getIntExtra("key_mode", constZero);
		
		// Pick mode hides search and add, because a tap there only returns an entry.
		if (mode == constTwo)
		{
			searchButton.setVisibility(View.INVISIBLE);
			addButton.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		uploader.removeListener(handler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		FavouriteMessage item = favouriteItems.get(position);
		// In pick mode a tap returns the entry, in select mode it toggles both the entry's flag
		// and its checkbox, and otherwise it opens the text view for that save time.
		if(mode==constTwo)
		{
			pickItemForResult(item);
		}
		else if (mode == constOne)
		{
			final CheckBox cb = (CheckBox) view.findViewById(R.id.mx_favourite_item_cb);
			if (item.getSelected())
			{
				item.setSelected(false);
				cb.setChecked(false);
			}
			else
			{
				item.setSelected(true);
				cb.setChecked(true);
			}
		}
		else
		{
			Intent i = new Intent(this, FavouriteTextActivity.class);
			i.putExtra("address", item.getContent2());
			i.putExtra("save_time", item.getTime());
			startActivity(i);
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
	{
		if (mode == constZero)
		{
			// The long-press menu appears only in normal mode. ItemMenuClickListener gets the
			// position and maps the six labels (forward, edit labels, transfer, upload, delete,
			// more) to actions.
			DialogHelper.showItemsDialogNoTitle(new String[] {"转发", "编辑标签", "转移", "上传云端保险箱", "删除", "更多"}, new ItemMenuClickListener(this, position), this);
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

		// Reloads on every start, so changes made on the label, transfer or search screens show up
		// when the user returns.
		reloadList();
	}

}
