/*
 * Creates a new group notice or edits an existing one, with an optional photo. The key_is_edit
 * extra selects the mode, and in edit mode the fields are prefilled from key_group_ad. On confirm,
 * changes that need no upload go straight to GroupManager, while a newly picked local photo is
 * first sent by ResumableUploader on its own thread, and onComplete then publishes the notice with
 * the returned url. photoPath is shared by picking, deleting, viewing and publishing: empty means
 * no photo, and in edit mode a value equal to remark means the photo is unchanged.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldarex.changliao.utils.Log;
import com.soldarex.http.upload.GroupUploadParams;
import com.soldarex.http.resumable.ResumableUploader;
import com.soldarex.http.resumable.UploadListener;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.group.StringBean;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.BitmapUtils;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class GroupAdEditActivity extends BaseActivity implements
		UploadListener {
	private String title, content;
	private EditText titleEdit, contentEdit;
	private boolean isEdit = false;
	private Handler resultHandler = new GroupAdEditHandler(this);
	private NonDismissProgressDialog progressDialog;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView photoImage, deletePhotoButton;
	private TextView addPhotoText;
	private int requestCode = 0;
	String photoPath = "";
	private GroupManager groupService;
	private DisplayImageOptions displayOptions;
	private Bitmap bitmap;
	private GroupInfo group;
	StringBean groupAd;

	/**
	 * Does nothing when publishing never created the dialog or it is already hidden.
	 */
	final void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void uploadPhoto() {
		// A missing file stops before any network work and closes the progress dialog that
		// onRightBtnClick opened.
		if (!new File(photoPath).exists()) {
			showToast("所选文件不存在！");
			dismissDialog();
			return;
		}

		Log.e("upload");
		// files maps the form name "file" to the local path; args carries the group id as "to", a
		// new random UUID as "id" for each upload, the media key, the image category name and the
		// file name.
		HashMap files = new HashMap();
		files.put("file", photoPath);

		HashMap args = new HashMap();
		args.put("to", group.getGroupId());
		args.put("id", UUID.randomUUID().toString());
		args.put("key", SSMSApplication.getMediaKey());
		args.put("type", ApiUrls.getCategoryName(MessageType.IMAGE));
		args.put("isGroup", "true");
		args.put("fileName", new File(photoPath).getName());
		ResumableUploader uploader = new ResumableUploader(
				new GroupUploadParams(files, args), this);
		// The upload runs off the UI thread, and its outcome comes back through onError,
		// onProgress and onComplete.
		new Thread(uploader).start();
	}

	@Override
	public void onError(int errorCode, String message) {
		// Only message code 97 is handed to resultHandler here; this callback touches no views
		// itself.
		resultHandler.sendEmptyMessage(97);
	}

	@Override
	public void onProgress(long transferredBytes, long totalBytes) {
	}

	@Override
	public void onComplete(String url, String response, String key) {
		// Edit mode stores the uploaded url as remark and syncs the whole bean; add mode creates
		// the notice from title and content, which onRightBtnClick sets before it calls
		// uploadPhoto.
		if (isEdit) {
			groupAd.remark = url;
			groupService.syncGroupData(group.getGroupId(), groupAd);
		} else {
			groupService.updateGroupDetail(group.getGroupId(), title, content, url);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The parameter shadows the field, so this.requestCode (0) is the code the picker was
		// started with.
		if (resultCode == RESULT_OK && requestCode == this.requestCode) {
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			photoPath = FileUtils.getPathFromUri(this, uri);
			// An empty path means the pick failed, and the literal "type_not_support" marks a file
			// type that cannot be used.
			if (StringUtils.isEmpty(photoPath)) {
				showToast(getString(R.string.type_pick_photo_failed));
				return;
			}
			if (photoPath.equals("type_not_support")) {
				showToast(getString(R.string.type_not_support));
				return;
			}

			// The image is copied into tempDir and photoPath now points to the copy, so it no
			// longer equals remark and publishing will upload it; the decoded bitmap is kept so
			// onDestroy can recycle it.
			photoPath = SDCardManager.copyImageTo(photoPath,
					SDCardManager.tempDir);
			bitmap = BitmapUtils.decodeFile(photoPath);
			photoImage.setImageBitmap(bitmap);
			photoImage.setClickable(true);
			deletePhotoButton.setVisibility(View.VISIBLE);
			addPhotoText.setText("更改照片");
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Intent intent;
		switch (view.getId()) {
		case R.id.mx_group_ad_edit_add_photo_iv:
			// With a photo set, tapping the image opens it in a viewer; with none the case falls
			// through to the pick case, so the image works as the add button.
			if (!StringUtils.isEmpty(photoPath)) {
				// 打开照片
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(Uri.fromFile(new File(photoPath)),
						FileUtils.getMimeType(photoPath));
				startActivity(intent);
				return;
			}
		case R.id.mx_group_ad_edit_add_photo_layout:
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, requestCode);
			break;
		case R.id.mx_group_ad_edit_delete_photo_iv:
			// Setting photoPath to "" is what publishing reads as no photo; in edit mode the
			// notice is then saved with an empty remark.
			photoImage.setImageResource(R.drawable.mx_group_ad_edit_add);
			photoImage.setClickable(false);
			photoPath = "";
			addPhotoText.setText("添加照片");
			deletePhotoButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_group_ad_edit);
		group = (GroupInfo) getIntent().getSerializableExtra("group");
		isEdit = getIntent().getBooleanExtra("key_is_edit", false);
		setTitleText("编辑公告");
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);
		addPhotoText = (TextView) findViewById(R.id.mx_group_ad_edit_add_photo_tv);
		photoImage = (ImageView) findViewById(R.id.mx_group_ad_edit_add_photo_iv);
		photoImage.setOnClickListener(this);
		deletePhotoButton = (ImageView) findViewById(R.id.mx_group_ad_edit_delete_photo_iv);
		deletePhotoButton.setOnClickListener(this);
		findViewById(R.id.mx_group_ad_edit_add_photo_layout).setOnClickListener(
				this);
		titleEdit = (EditText) findViewById(R.id.mx_group_ad_edit_title_et);
		contentEdit = (EditText) findViewById(R.id.mx_group_ad_edit_content_et);
		groupService = new GroupManager();
		groupService.addHandler(resultHandler);
		if (isEdit) {
			groupAd = (StringBean) getIntent().getSerializableExtra("key_group_ad");
			if (groupAd != null) {
				titleEdit.setText(groupAd.name);
				contentEdit.setText(groupAd.extra);
				// photoPath starts as the remote remark, so an untouched photo compares equal on
				// confirm and skips the upload.
				photoPath = groupAd.remark;
				if (!StringUtils.isEmpty(groupAd.remark)) {
					deletePhotoButton.setVisibility(View.VISIBLE);
					photoImage.setClickable(true);
					displayOptions = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.mx_group_share_type_image)
							.showImageForEmptyUri(R.drawable.mx_group_share_type_image).cacheInMemory(true).build();
					imageLoader.displayImage(FileUtils.toImageUri(groupAd.remark), photoImage,
							displayOptions, new GroupAdEditImageCallback(this));
				}
			}
		} else {
			// A new notice starts without a photo, so the image stays unclickable until one is
			// picked.
			photoImage.setClickable(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupService.removeHandler(resultHandler);
		if (bitmap != null) {
			// bitmap is only set after a local pick; recycle frees its pixel memory when the
			// screen goes away.
			bitmap.recycle();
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
		title = titleEdit.getText().toString();
		if (StringUtils.isEmpty(title)) {
			showToast("标题不能为空");
			return;
		}
		content = contentEdit.getText().toString();
		if (StringUtils.isEmpty(content)) {
			showToast("正文不能为空");
			return;
		}
		// Example: an edit keeping the same title and content but with a newly picked photo has
		// photoPath set to the temp copy, which differs from remark, so it is not treated as
		// unchanged and uploadPhoto runs.
		if (isEdit) {
			// 编辑
			if (groupAd != null && title.equals(groupAd.name)
					&& content.equals(groupAd.extra)
					&& groupAd.remark.equals(photoPath)) {
				showToast("公告未被修改");
				return;
			}
			if (progressDialog == null) {
				progressDialog = new NonDismissProgressDialog(this);
			}
			progressDialog.setMessage("正在发布...");
			progressDialog.show();
			groupAd.name = title;
			groupAd.extra = content;
			// No upload is needed when the photo is absent or unchanged, so the text changes are
			// synced at once; a deleted photo clears the notice's image.
			if (StringUtils.isEmpty(photoPath)
					|| groupAd.remark.equals(photoPath)) {
				groupAd.remark = photoPath;
				groupService.syncGroupData(group.getGroupId(), groupAd);
			} else {
				uploadPhoto();
			}
		} else {
			// 添加新公告
			if (progressDialog == null) {
				progressDialog = new NonDismissProgressDialog(this);
			}
			progressDialog.setMessage("正在发布...");
			progressDialog.show();
			// A null url creates the notice without an image and with no upload.
			if (StringUtils.isEmpty(photoPath)) {
				groupService.updateGroupDetail(group.getGroupId(), title, content, null);
			} else {
				uploadPhoto();
			}
		}
	}

}
