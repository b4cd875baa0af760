/*
 * Picture viewer that reads a file path from the key_picture_path extra, shows the decoded bitmap,
 * and closes on a tap on its layout.
 */
package com.renbevik.ssms.ui.general;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.FileUtils;

public class ViewPictureActivity extends BaseActivity {
	private String picturePath;
	private ImageView pictureView;

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_view_picture);

		picturePath = getIntent().getStringExtra("key_picture_path");
		pictureView = (ImageView) findViewById(R.id.mx_view_picture_iv);
		findViewById(R.id.mx_view_picture_layout).setOnClickListener(this);
		// A missing file gets an error toast and closes the screen at once, without decoding.
		if (!FileUtils.fileExists(picturePath)) {
			showToast("文件不存在，查看失败！");
			finish();
		} else {
			pictureView.setImageBitmap(BitmapFactory.decodeFile(picturePath));
		}
	}
}
