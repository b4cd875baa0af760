/*
 * Shows one favourited video and the actions on it. onCreate rebuilds the FavouriteMessage from a
 * string-array extra and shows a preview bitmap, falling back to a generic video icon. Tapping the
 * preview area blocks the screen with a progress dialog and starts a FileOpThread that reports to
 * the shared handler. The title's right button toggles a popup whose items forward the file to
 * PickContactsActivity or upload the record through CloudManager; upload results come back through
 * the UploadCallback methods as toasts. onDestroy dismisses the dialog and deletes the viewing
 * files.
 */
package com.renbevik.ssms.ui.favourite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.soldarex.camera.VideoPlayer;
import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.cloud.UploadCallback;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class FavouriteVideoViewerActivity extends BaseActivity implements
		UploadCallback {
	ImageView imageView;
	ImageView showButton;
	LinearLayout decryptingLayout;
	FavouriteMessage favourite;
	CloudManager uploader;
	ProgressDialog progressDialog;
	String thumbnailPath;
	String videoPath;
	String cloudPath;
	String decryptedPath;
	/**
	 * Shared by the decrypt thread and the CloudManager listener set up in onCreate, so both send
	 * their results back to this activity through it.
	 */
	private Handler handler = new VideoViewerHandler(this);
	private PopupWindow popupMenu;

	private void dismissPopupMenu() {
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
	}

	/**
	 * The popup is inflated once and reused, and a tap while it is showing closes it instead. Its
	 * two items route clicks to this activity's onClick. It is anchored top-right: x is the
	 * padding dimension, and y is the anchor's screen top plus the title height. For example, an
	 * anchor at y=50 with a 48px title puts the menu at y=98.
	 */
	private void showPopupMenu(View view) {
		if (popupMenu == null) {
			View contentView = this.getLayoutInflater().inflate(
					R.layout.mx_image_pager_favourite_popmenu, null, false);
			contentView.findViewById(R.id.mx_image_pager_favourite_popmenu_forward)
					.setOnClickListener(this);
			contentView.findViewById(R.id.mx_image_pager_favourite_popmenu_upload)
					.setOnClickListener(this);
			popupMenu = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			popupMenu.setOutsideTouchable(true);
			popupMenu.setTouchable(true);
			// Gives the window a background so that touches outside it can dismiss it.
			popupMenu.setBackgroundDrawable(new BitmapDrawable());
		}

		if (popupMenu.isShowing()) {
			dismissPopupMenu();
		} else {
			int location[] = new int[2];
			view.getLocationOnScreen(location);
			popupMenu
					.showAtLocation(
							view,
							Gravity.RIGHT | Gravity.TOP,
							getResources().getDimensionPixelOffset(
									R.dimen.contact_pop_menu_padding_right),
							location[1]
									+ getResources().getDimensionPixelOffset(
											R.dimen.mx_title_height));
		}
	}

	/**
	 * A new non-cancelable dialog is created on each call; onDestroy dismisses whichever one is
	 * current.
	 */
	private void showDecryptingDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在解密，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	final void playVideo(String path) {
		Intent it = new Intent(FavouriteVideoViewerActivity.this,
				VideoPlayer.class);
		Uri uri = Uri.fromFile(new File(path));
		it.setDataAndType(uri, "video/*");
		startActivity(it);
	}

	private CloudManager cloudUploader;

	/**
	 * Wraps the favourite as a one-element ChatMessage list. A separate CloudManager is created on
	 * the first upload and reused after that. Results arrive at onError or onSuccess.
	 */
	private void uploadToCloud() {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		ChatMessage cm = ChatMessage.fromRecord(favourite);
		list.add(cm);
		if (cloudUploader == null) {
			cloudUploader = new CloudManager();
		}
		cloudUploader.uploadFiles(list, favourite.getContent2(), this);
	}

	@Override
	public void onError(int error, String message) {
		showToast("上传失败！");

		Log.e("favourite video viewer upload cloud failed, code:" + error
				+ ", reason:" + message);
	}

	@Override
	public void onSuccess(String url) {
		showToast("上传成功！");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.mx_image_pager_favourite_popmenu_forward:
			dismissPopupMenu();
			// Forwarding sends a single attachment built from the record's file path and type;
			// mode 1 is passed to the contact picker.
			ArrayList<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
			list.add(new AttachmentInfo(favourite.getFilePath(), favourite
					.getType()));
			Intent it = new Intent(this, PickContactsActivity.class);
			it.putExtra("mode", 1);
			it.putExtra("forward_message", list);
			startActivity(it);
			break;
		case R.id.mx_image_pager_favourite_popmenu_upload:
			dismissPopupMenu();
			uploadToCloud();
			break;
		case R.id.favourite_videoviewer_thumbnail_layout:
			showDecryptingDialog();
			// The thread gets the VIDEO type ordinal and thumbnailPath, and posts its outcome to
			// handler; the dialog shown above is expected to be closed from there.
			FileOpThread imgDecryptThread = new FileOpThread(
					MessageType.VIDEO.ordinal(), thumbnailPath, handler);
			imgDecryptThread.start();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_favourite_video_viewer);
		setRightBtnSrc(R.drawable.mx_title_more_btn);
		uploader = new CloudManager();
		uploader.addListener(handler);

		imageView = (ImageView) findViewById(R.id.favourite_imageviewer_imageview);
		showButton = (ImageView) findViewById(R.id.favorite_show_btn);
		decryptingLayout = (LinearLayout) findViewById(R.id.decrypting_layout);
		// The array is the one built by Favourites.itemToStrings in FavouriteVideosActivity.
		favourite = Favourites.arrayToItem(getIntent().getStringArrayExtra(
				"favourite"));

		// thumbnailPath takes the record's file path, and videoPath takes its thumb path. The
		// preview image is read from a path derived from videoPath.
		thumbnailPath = favourite.getFilePath();
		videoPath = favourite.getThumbPath();
		decryptedPath = Favourites.encryptToMessagePath(videoPath);
		Bitmap bm = BitmapFactory.decodeFile(decryptedPath);
		// The icon is set first so that, when decodeFile returns null for a missing or undecodable
		// file, the view still shows something.
		imageView.setImageResource(R.drawable.video);
		if (bm != null) {
			imageView.setImageBitmap(bm);
		}
		
		findViewById(R.id.favourite_videoviewer_thumbnail_layout).setOnClickListener(
				this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog window is not left attached to a
		// finishing activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		// remove the temporary files created for viewing
		FileUtils.deleteFile(cloudPath);
		FileUtils.deleteFile(decryptedPath);
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		// The popup is anchored to the title's right button so its vertical position follows that
		// view.
		showPopupMenu(findViewById(R.id.mx_title_right_ib));
	}
}
