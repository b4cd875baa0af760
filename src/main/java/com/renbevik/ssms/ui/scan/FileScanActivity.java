/*
 * Scans documents with the device camera. surfaceCreated opens the camera on the preview surface,
 * surfaceChanged picks a preview size and restarts the preview, and each autofocus result is
 * posted to FileScanHandler 1.5 seconds later. The take button captures through
 * PhotoCaptureCallback, and saveJpeg writes the JPEG under DCIM, appends an ImageAttachment to
 * scannedPhotos and notifies the thumbnail adapter. The confirm button saves all photos as one
 * note; back or the left button asks first when photos are pending. onDestroy deletes whatever is
 * still in scannedPhotos, and surfaceDestroyed releases the camera, after which capture calls
 * return early.
 */
package com.renbevik.ssms.ui.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.NoteBook;
import com.renbevik.ssms.note.attachment.ImageAttachment;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.widget.HorizontalListView;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InlinedApi")
public class FileScanActivity extends BaseActivity implements Camera.AutoFocusCallback,
        SurfaceHolder.Callback {

	private Logger logger = new Logger("FileScanActivity", true);

    private static final String dcimDirPath = Environment
    .getExternalStorageDirectory() + "/DCIM/";

	private Camera.Parameters cameraParameters = null;
	Camera camera;

	private SurfaceView previewView;
	private HorizontalListView thumbnailList;
	FileScanAdapter thumbnailAdapter;
	Bundle savedState = null;
	/**
	 * Photos taken but not yet saved to a note; onDestroy deletes their files.
	 */
	ArrayList scannedPhotos = new ArrayList();
	HashMap photoMap = new HashMap();

	/**
	 * 记事本
	 */
	private NoteBook noteManager;

	/**
	 * Maps the display rotation to a preview orientation for setDisplayOrientation: ROTATION_0
	 * gives 90, ROTATION_90 gives 0, ROTATION_180 gives 270, ROTATION_270 gives 180, and any other
	 * value gives 0.
	 */
	public static int getDisplayRotation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			return 90;
		case Surface.ROTATION_90:
			return 0;
		case Surface.ROTATION_180:
			return 270;
		case Surface.ROTATION_270:
			return 180;
		}
		return 0;
	}
        
    /**
     * Picks the supported preview size whose aspect ratio is within 0.1 of w/h and whose height is
     * closest to h; if no size is that close, it falls back to the closest height alone. Example:
     * with w=1280, h=720 (ratio 1.78) and sizes 1920x1080, 1280x720 and 640x480, it rejects
     * 640x480 (ratio 1.33) and picks 1280x720 (height difference 0 versus 360). A null or empty
     * list yields null.
     */
    private Camera.Size chooseOptimalSize(final List<Camera.Size> previewSizes, 
    		final int w, final int h) {
    		Camera.Size rs = null;
    		// Tolerance for the aspect ratio match.
    		final double zoomTolerance = 0.1;
    		final double targetRatio = (double) w / h;
    		if (previewSizes == null) {
    			return rs;
    		}

    		// Start with max value and refine as we iterate over available preview
    		// sizes. This is the minimum difference between view and camera height.
    		double minDiff = Double.MAX_VALUE;

    		// Target view height
    		int targetHeight = h;

    		// Try to find a preview size that matches aspect ratio and has the
    		// smallest diff from the view's height.
    		for (Camera.Size size : previewSizes) {

    			// Find the current aspect ratio
    			final double ratio = (double) size.width / size.height;

    			// Check if the current aspect ratio is within the desired tolerance
    			if (Math.abs(ratio - targetRatio) > zoomTolerance) {
    				continue;
    			}

    			// If the difference between the desired height and the current
    			// preview height is smaller than the minimum diff
    			if (Math.abs(size.height - targetHeight) < minDiff) {
    				rs = size;
    				minDiff = Math.abs(size.height - targetHeight);
    			}
    			logger.debug("surfacechanged size, width:" + size.width+",height:"+size.height);
    		}

    		// No size was within the ratio tolerance, so height closeness alone decides.
    		if (rs == null) {
    			minDiff = Double.MAX_VALUE;
    			for (Camera.Size size : previewSizes) {

    				if (Math.abs(size.height - targetHeight) < minDiff) {
    					rs = size;
    					minDiff = Math.abs(size.height - targetHeight);
    				}

    			}
    		}

    		return rs;
    	}

	final void saveAllToNotes() {
		// The default notebook is fetched once and then kept for later saves.
		if (noteManager == null) {
			noteManager = NoteBook.getOrCreateDefault();
		}
		Note note = new Note(noteManager.id);
		note.setTitle("文件扫描-"
				+ new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()));
		// All pending photos become attachments of a single note whose title carries the save
		// timestamp.
		note.getAttachments().addAll(scannedPhotos);
		note.save();
		showToast("已保存至记事本－" + noteManager.name + "中");
		// Clearing after the save keeps onDestroy from deleting files the note now references.
		scannedPhotos.clear();

	}

	private final int stateFlag = 0;

	private Handler handler = new FileScanHandler(this);

	private void confirmDelete(ImageAttachment ia) {
		DialogHelper.showCancelableDialog("删除", "确定要删除该图片吗？", "确定",
				new DeleteClickListener(this, ia), this);
	}

	private void capturePhoto() {
		// Does nothing while no camera is open, for example after surfaceDestroyed or a failed
		// open.
		if (camera == null) {
			return;
		}
		camera.takePicture(null, null, new PhotoCaptureCallback(this));
	}

	public void saveJpeg(byte[] data) throws IOException {

		String fileName = FileUtils.createPhotoFileName();

		File fileDir = new File(dcimDirPath);
		/* 判断sd卡上的目录是否存在 */
		if (!fileDir.exists()) {
			/* 新建目录 */
			fileDir.mkdir();
		}

		File file = new File(fileDir, fileName);

		// If writing fails, the stream is still closed, the exception propagates, and the photo is
		// not added to scannedPhotos.
		FileOutputStream fs = new FileOutputStream(file);
		try {
			fs.write(data);
		} finally {
			fs.close();
		}

		// The photo is recorded only after its file is fully written and closed, and the adapter
		// is then told to redraw.
		scannedPhotos.add(new ImageAttachment(file.getAbsolutePath()));
		thumbnailAdapter.notifyDataSetChanged();

	}

	@Override
	public void onAutoFocus(boolean arg0, Camera camera) {
		logger.debug("arg0:"+arg0);
		// On a successful focus, the one-shot preview callback is cleared through the field, not
		// through the callback argument.
		if (arg0) {
			this.camera.setOneShotPreviewCallback(null);
		}
		// Message code 0 carries the focus result and reaches FileScanHandler after 1500 ms.
		Message message = handler.obtainMessage(0, Boolean.valueOf(arg0));
		handler.sendMessageDelayed(message, 1500);

	}

	@Override
	public void onBackPressed() {
		// Back goes through the same path as the title's left button, so pending photos trigger
		// the save prompt.
		onLeftBtnClick();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		case R.id.mx_file_scan_take_btn:
			capturePhoto();
			break;
		case R.id.mx_file_scan_gv_item_delete_iv:
			// The delete icon's tag carries the ImageAttachment it belongs to.
			confirmDelete((ImageAttachment) v.getTag());
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_file_scan);

		setTitleText("文件扫描");
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);

		previewView = (SurfaceView) findViewById(R.id.mx_file_scan_sv);
		previewView.getHolder().addCallback(this);
		previewView.getHolder().setType(3);
		previewView.getHolder().setFixedSize(previewView.getWidth(),
				previewView.getHeight());
		previewView.getHolder().setKeepScreenOn(true);

		findViewById(R.id.mx_file_scan_take_btn).setOnClickListener(this);
		thumbnailList = (HorizontalListView) findViewById(R.id.mx_file_scan_lv);
		thumbnailAdapter = new FileScanAdapter(this, this);
		thumbnailList.setAdapter(thumbnailAdapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 删除未保存到记事本的图片
		if (scannedPhotos.size() > 0) {
			for (ImageAttachment ia : (ArrayList<ImageAttachment>) scannedPhotos) {
				FileUtils.deleteFile(ia.getPath());
			}
		}
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();

		// With no photos the activity simply finishes; otherwise the choice is left to the two
		// dialog listeners.
		if (scannedPhotos.size() < 1) {
			finish();
		} else {
			DialogHelper
					.showDoubleButtonDialog("提醒", "你扫描好的文件没有保存，是否要保存？", "保存",
							new RescanClickListener(this), "取消",
							new ExitClickListener(this), this);
		}
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		// Photos are saved to a note before finishing, so onDestroy finds the list empty and
		// deletes nothing.
		if (scannedPhotos.size() > 0) {
			saveAllToNotes();
			finish();
		} else {
			showToast("没有扫描好的文件");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		logger.debug("surfacechanged, width:" + w+",height:"+h);
		// Camera.open may have failed in surfaceCreated, leaving camera null.
		if (camera == null) {
			return;
		}
		
		cameraParameters = camera.getParameters();
		cameraParameters.setPictureFormat(ImageFormat.JPEG);

		// 在此处设置预览大小从可有效除去变形。
		Camera.Size size = chooseOptimalSize(cameraParameters.getSupportedPreviewSizes(), w, h);
		logger.debug("size width:"+ size.width+",height:"+size.height);
		cameraParameters.setPreviewSize(size.width, size.height);
		cameraParameters.setPreviewFrameRate(5);
		// The picture size reuses the chosen preview size, so captured JPEGs match the preview
		// resolution.
		cameraParameters.setPictureSize(size.width, size.height);
		cameraParameters.setJpegQuality(100);
		// The preview is stopped before the parameters are applied and restarted after them, and
		// focus is then requested again for the new settings.
		camera.stopPreview();
		try {
			camera.setParameters(cameraParameters);
		} catch (RuntimeException e) {
			// The device refuses values it does not support; the preview keeps its defaults.
			e.printStackTrace();
		}
		camera.startPreview();
		camera.autoFocus(this);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 当且仅当surface被创建时初始化并启动Camera
		try {
			// Failures here are only printed; if open itself fails, camera stays null and the
			// other camera calls return early.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(getDisplayRotation(this));
			camera.startPreview();

			camera.autoFocus(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// surface销毁前释放Camera
		if (camera != null) {
			// Setting camera to null after release makes capturePhoto and surfaceChanged skip the
			// released camera.
			camera.release();
			camera = null;
		}
	}

}
