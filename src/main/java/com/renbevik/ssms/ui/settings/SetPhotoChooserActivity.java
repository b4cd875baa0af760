/*
 * Shows a full-width chooser pinned to the bottom of the screen, offering camera, gallery or
 * cancel. The camera path keeps its target Uri in pickedUri and returns as request 0. The gallery
 * path launches ACTION_GET_CONTENT for images as request 1. Each successful result is turned into
 * a file path and passed as key_file to SetPhotoActivity. The chooser finishes after every result,
 * whether it succeeded or not.
 */
package com.renbevik.ssms.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.ImageUtils;

public class SetPhotoChooserActivity extends BaseActivity {

	/**
	 * Set when the camera is started and read back when request 0 returns. It is static, so it is
	 * not tied to one instance.
	 */
	static Uri pickedUri;

	/**
	 * A Uri not starting with content: gives its path directly. A content Uri is resolved through
	 * the media DATA column, returning null when the query yields no cursor or no first row.
	 */
	private String getPathFromUri(Uri p) {
		String ret = null;
		if (!p.toString().matches("^content:.*")) {
			ret = p.getPath();
		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = SetPhotoChooserActivity.this
					.managedQuery(p, proj, null, null, null);
			if (actualimagecursor == null)
				return null;
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (!actualimagecursor.moveToFirst()) {
				actualimagecursor.close();
				return null;
			}
			ret = actualimagecursor.getString(actual_image_column_index);
			actualimagecursor.close();
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		Intent intent;
		String filePath;
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				// The captured file goes through rotateAndCompress before its path is handed to
				// SetPhotoActivity.
				ImageUtils.rotateAndCompress(pickedUri.getPath());
				filePath = this.getPathFromUri(pickedUri);
				intent = new Intent(this, SetPhotoActivity.class);
				intent.putExtra("key_file", filePath);
				startActivity(intent);
			}
			finish();
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// A gallery result without data opens nothing, but the chooser still finishes.
				if (data != null) {
					uri = data.getData();
					filePath = this.getPathFromUri(uri);
					intent = new Intent(this, SetPhotoActivity.class);
					intent.putExtra("key_file", filePath);
					startActivity(intent);
				}
			}
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.set_photo_chooser_btn1:
			pickedUri = ImageUtils.takePhoto(0, this);
			break;
		case R.id.set_photo_chooser_btn2:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
			break;
		case R.id.set_photo_chooser_cancel_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_photo_chooser);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.findViewById(R.id.set_photo_chooser_btn1).setOnClickListener(this);
		this.findViewById(R.id.set_photo_chooser_btn2).setOnClickListener(this);
		this.findViewById(R.id.set_photo_chooser_cancel_btn)
				.setOnClickListener(this);
	}
}
