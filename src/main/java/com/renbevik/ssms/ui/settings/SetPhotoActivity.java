/*
 * Lets the user crop a square from a picture. The file path arrives as the key_file extra and is
 * decoded with a size bound. The matrix and scale fields describe how the source image is
 * currently shown, and the crop is a cropSize square centred on the screen. The ok button maps
 * that square back into the bitmap, shows the result and writes it to photo.png in the temp
 * directory. The anim button cuts the same square, shows the bar view and runs a timer task one
 * second later. Cancel returns to the source view.
 */
package com.renbevik.ssms.ui.settings;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.SmileyUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;

public class SetPhotoActivity extends BaseActivity {

	private String filePath;

	ImageView src;
	ImageView dest;

	Bitmap srcBitmap;

	Logger logger = new Logger("SetPhotoActivity", true);

	Matrix matrix = new Matrix();

	float scale = 1.0f;

	private LinearLayout cropLayout;
	private View cropView;
	private Button btnOK;
	private Button btnCancel;

	/**
	 * These fields are static, so every instance and helper shares one set of values; the crop
	 * math and midPoint read them.
	 */
	static int cropSize;
	static int screenWidth;
	static int screenHeight;
	static int cropLeft;
	static int cropTop;

	static float startX;
	static float startY;

	/**
	 * Returns the distance between the first two pointers of the event, so the event needs at
	 * least two pointers. Pointers at (0,0) and (3,4) give 5.
	 */
	static float spacing(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Returns the screen centre whatever the touch positions are. Integer division truncates, so a
	 * width of 1081 gives 540.
	 */
	static PointF midPoint(MotionEvent event) {
		return new PointF(screenWidth / 2, screenHeight / 2);
	}

	private Handler handler;

	private void initHandler() {
		handler = new SetPhotoHandler(this);
	}

	private void initViews() {
		src = (ImageView) this.findViewById(R.id.img);
		src.setOnTouchListener(new SetPhotoTouchListener(this));
		dest = (ImageView) this.findViewById(R.id.img2);
		cropLayout = (LinearLayout) findViewById(R.id.cropLayout);
		cropView = new CropOverlayView(this, this);
		cropLayout.addView(cropView);

		// 确定或放弃选择照片
		btnOK = (Button) findViewById(R.id.ok);
		btnOK.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.cancel);
		btnCancel.setOnClickListener(this);
		findViewById(R.id.animBtn).setOnClickListener(this);
	}

	/**
	 * Until initHandler has run, handler is null and messages are silently dropped.
	 */
	public void sendMessage(int what, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		Bitmap bitmap;
		Bitmap result;
		switch (v.getId()) {
		case R.id.cancel:
			// Brings back the overlay if the anim path hid it, then swaps back to the source
			// image.
			if (cropView.getVisibility() == View.GONE) {
				cropView.setVisibility(View.VISIBLE);
			}
			dest.setVisibility(View.GONE);
			src.setVisibility(View.VISIBLE);
			break;
		case R.id.ok:
			// 根据缩放倍数和矩阵基点 求开始截取位置
			bitmap = srcBitmap;
			src.setDrawingCacheEnabled(false);

			float[] matrixValues = new float[9];
			matrix.getValues(matrixValues);

			// Undoes the translation, then divides by scale, to turn the screen position of the
			// square's top-left corner into bitmap coordinates. With translation -100, scale 2,
			// width 1080 and cropSize 600: 50 + 240 / 2 = 170. The crop is then 600 / 2 = 300
			// bitmap pixels wide.
			startX = -matrixValues[Matrix.MTRANS_X] / scale
					+ (screenWidth - cropSize) / 2.0f / scale;
			startY = -matrixValues[Matrix.MTRANS_Y] / scale
					+ (screenHeight - cropSize) / 2.0f / scale;

			try {
				// createBitmap throws IllegalArgumentException when the region leaves the bitmap,
				// for example a negative start or start plus size past the edge. The outer catch
				// turns that into a toast.
				result = Bitmap.createBitmap(bitmap, (int) startX,
						(int) startY, (int) (cropSize / scale),
						(int) (cropSize / scale), matrix, true);
				dest.setImageBitmap(result);
				src.setVisibility(View.GONE);
				dest.setVisibility(View.VISIBLE);

				FileOutputStream out;
				try {
					out = new FileOutputStream(SDCardManager.tempDir
							+ File.separator + "photo.png");
					// Compresses as JPEG at quality 30. If writing fails, a toast reports it, and
					// the cropped image stays on screen.
					result.compress(Bitmap.CompressFormat.JPEG, 30, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "Failed to save photo", Toast.LENGTH_LONG).show();
				}

			} catch (IllegalArgumentException e) {
				Toast.makeText(this, "请正确选择图片区域", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.animBtn:
			bitmap = srcBitmap;
			src.setDrawingCacheEnabled(false);

			matrixValues = new float[9];
			matrix.getValues(matrixValues);

			// Here (screenWidth - cropSize) / 2 divides integers before the scale is applied, so a
			// difference of 481 gives 240.
			startX = -matrixValues[Matrix.MTRANS_X] / scale + (screenWidth - cropSize) / 2
					/ scale;
			startY = -matrixValues[Matrix.MTRANS_Y] / scale
					+ (screenHeight - cropSize) / 2 / scale;

			logger.debug("dx:" + -matrixValues[Matrix.MTRANS_X] / scale);
			logger.debug("startX:" + startX);

			try {

				result = Bitmap.createBitmap(bitmap, (int) startX,
						(int) startY, (int) (cropSize / scale),
						(int) (cropSize / scale), matrix, true);
				dest.setImageBitmap(result);
				src.setVisibility(View.GONE);
				findViewById(R.id.bar).setVisibility(View.VISIBLE);
				cropView.setVisibility(View.GONE);

				// Instead of saving, this path shows the bar, hides the overlay and runs
				// SetPhotoTimerTask after one second on the timer's own thread.
				Timer timer = new Timer();
				timer.schedule(new SetPhotoTimerTask(this), 1000);
			} catch (IllegalArgumentException e) {
				Toast.makeText(this, "请正确选择图片区域", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_photo);
		filePath = getIntent().getStringExtra("key_file");
		logger.debug("set photo filename:" + filePath);
		// srcBitmap must be decoded before the ok or anim buttons are used, since both crop from
		// it.
		this.srcBitmap = SmileyUtils.decodeSampledBitmap(filePath, 800);

		// The handler is created after the views, so sendMessage calls made while initViews runs
		// do nothing.
		initViews();
		initHandler();
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		this.finish();
	}

	@Override
	protected void onRightBtnClick() {
		// Adds nothing to the base class behaviour.
		super.onRightBtnClick();
	}

}
