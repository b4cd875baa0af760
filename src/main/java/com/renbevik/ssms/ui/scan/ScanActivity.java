package com.renbevik.ssms.ui.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.soldarex.zxing.camera.PlanarLuminanceSource;
import com.renbevik.ssms.R;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.contact.ContactInfoActivity;
import com.renbevik.ssms.ui.contact.ContactNewActivity;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.PinyinUtils;
import com.renbevik.ssms.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a contact's QR code (as MineQRCodeActivity encodes it:
 * {"flk_mixintong":{"nick","number","portraitId"}}) from the camera preview or from a picture
 * picked with the title's right button. A known number opens its contact details; an unknown one
 * opens ContactNewActivity filled with the nick and number.
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	static final int REQUEST_PICK_IMAGE = 1;
	static final int MSG_DECODED = 1;

	private final Logger logger = new Logger("ScanActivity", true);

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/** True while a preview frame is being decoded; frames arriving meanwhile are dropped. */
	private volatile boolean decoding = false;
	/** True once a code was read, so no further frames are decoded. */
	private boolean finished = false;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_DECODED) {
				onCodeRead((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_scan);
		setTitleText("扫一扫");
		setRightBtnText("相册");
		SurfaceView preview = (SurfaceView) findViewById(R.id.mx_scan_preview_sv);
		if (preview != null) {
			surfaceHolder = preview.getHolder();
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	/** The right title button picks a picture of a code instead of using the camera. */
	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		Bitmap bitmap = loadBitmap(data.getData());
		if (bitmap == null) {
			showToast("无法加载图片");
			return;
		}
		String text = decodeBitmap(bitmap);
		if (text == null) {
			showToast("未发现二维码");
		} else {
			onCodeRead(text);
		}
	}

	private Bitmap loadBitmap(Uri uri) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			logger.error("load picture failed: " + uri, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** Reads a QR code from a picture; null when it holds none. */
	static String decodeBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// a picture's transparent parts read as the white page it is shown on
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] >>> 24) < 0x80) {
				pixels[i] = 0xffffffff;
			}
		}
		return decode(new RGBLuminanceSource(width, height, pixels));
	}

	private static String decode(LuminanceSource source) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints)
					.getText();
		} catch (NotFoundException e) {
			return null;
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * Opens the contact a code names. Codes that are not this app's contact cards are refused with
	 * a toast.
	 */
	final void onCodeRead(String text) {
		String number = null;
		String nick = null;
		try {
			JSONObject data = new JSONObject(text).getJSONObject("flk_mixintong");
			number = data.optString("number", null);
			nick = data.optString("nick", null);
		} catch (JSONException e) {
			logger.debug("not a contact code: " + text);
		}
		if (StringUtils.isEmpty(number)) {
			showToast("无法识别的二维码");
			return;
		}
		finished = true;
		closeCamera();
		number = PinyinUtils.normalizePhone(number);
		// findContactByNumber answers an empty contact for an unknown number: the list tells them apart
		java.util.List<ConversationItem> known = ContactDao.findListByNumber(number);
		Intent intent;
		if (known != null && !known.isEmpty()) {
			intent = new Intent(this, ContactInfoActivity.class);
			intent.putExtra("key_number", number);
		} else {
			intent = new Intent(this, ContactNewActivity.class);
			intent.putExtra("key_contact_number", number);
			intent.putExtra("key_contact_name", StringUtils.isEmpty(nick) ? "" : nick);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (finished) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// No camera (or it is busy): the picture button still works.
			logger.error("open camera failed", e);
			closeCamera();
			showToast("无法打开相机，请从相册选取二维码图片");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Decodes preview frames (NV21: the first width*height bytes are luminance) one at a time. */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || finished || data == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		if (data.length < width * height) {
			return;
		}
		decoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = decode(new PlanarLuminanceSource(data, width, height, 0, 0, width, height));
				decoding = false;
				if (text != null) {
					handler.obtainMessage(MSG_DECODED, text).sendToTarget();
				}
			}
		}).start();
	}
}
