/*
 * Shows the signed-in user's QR business card. onCreate reads the user number, the nick from the
 * card record and the portrait id, then loads the portrait or a default image and shrinks it to a
 * small square. It then encodes a JSON payload into a QR bitmap with the portrait painted over its
 * centre. The title's right button toggles a popup menu whose save item, routed through onClick,
 * writes the on-screen QR image to a PNG file on external storage. scaleLogo must run before
 * encodeQrCode, because the pixel loop reads the portrait at coordinates up to 2 * logoSize - 1.
 */
package com.renbevik.ssms.ui.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.dao.CardRecord;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class MineQRCodeActivity extends BaseActivity {
	private ImageView qrImageView;
	private ImageView portraitImageView;
	private TextView nickTextView;

	private Bitmap qrBitmap;
	private Bitmap portraitBitmap;
	private String portraitPath;
	String portraitId;
	String number;
	String nick;

	private PopupWindow popupMenu;

	/**
	 * Fixed folder directly under the external storage root; saveQrImage creates it on demand and
	 * writes every saved image there.
	 */
	private String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "密信通"
			+ File.separator;

	/**
	 * Half the side of the centre logo in pixels: scaleLogo makes the portrait 2 * logoSize = 40
	 * pixels square, and encodeQrCode overwrites the QR pixels inside a window of that same size.
	 */
	private int logoSize = 20;

	private void dismissPopupMenu() {
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
	}

	/**
	 * Builds {"flk_mixintong": {nick, number, portraitId}}, leaving out nick and portraitId when
	 * empty, and shows the encoded bitmap. A JSONException is only printed, so encoding still goes
	 * ahead with whatever was put so far; a WriterException leaves the image view unchanged.
	 */
	private void generateQrCode() {
		JSONObject qrObj = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			if (!StringUtils.isEmpty(nick)) {
				data.put("nick", nick);
			}
			data.put("number", number);
			if (!StringUtils.isEmpty(portraitId)) {
				data.put("portraitId", portraitId);
			}
			qrObj.put("flk_mixintong", data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// The one dimension is used for both sides, so the code is square.
			qrBitmap = encodeQrCode(qrObj.toString(), getResources().getDimensionPixelSize(R.dimen.mx_mine_qrcode_width));
			if(qrBitmap!= null)qrImageView.setImageBitmap(qrBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales each axis on its own to 2 * logoSize pixels: an 80x80 default image gets sx = sy = 40
	 * / 80 = 0.5 and becomes 40x40, while a non-square photo is stretched rather than cropped.
	 */
	private void scaleLogo() {
		Matrix m = new Matrix();
		float sx = (float) 2 * logoSize / portraitBitmap.getWidth();
		float sy = (float) 2 * logoSize / portraitBitmap.getHeight();
		m.setScale(sx, sy);
		portraitBitmap = Bitmap.createBitmap(portraitBitmap, 0, 0, portraitBitmap.getWidth(), portraitBitmap.getHeight(), m, false);
	}

	/**
	 * Captures what the image view currently draws, not qrBitmap, so the file has the view's size
	 * and scaling.
	 */
	private void saveQrImage() {
		Bitmap bitmap = Bitmap.createBitmap(qrImageView.getWidth(), qrImageView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		qrImageView.draw(canvas);

		Log.e("onRightBtnClick:", getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath());

		if (!new File(saveDir).exists()) {
			new File(saveDir).mkdirs();
		}

		// Naming by the current milliseconds makes each save a new file instead of overwriting the
		// last one.
		File iconfile = new File(saveDir, System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(iconfile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.flush();
			out.close();

			// Asks the media scanner to index the new file so gallery apps can list it; no
			// callback is given, so the toast does not wait for the scan.
			MediaScannerConnection.scanFile(this, new String[] { iconfile.getAbsolutePath() }, null, null);

			showToast("图片已保存至" + saveDir + "文件夹");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 生成二维码
	 * 
	 * @param str
	 *            二维码图片内容
	 * @param widthAndHeight
	 *            二维码图片宽度与高度
	 * @return 二维码图片
	 * @throws WriterException
	 */
	public Bitmap encodeQrCode(String str, int widthAndHeight) throws WriterException {
		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// the highest error correction, so the code still reads under the portrait drawn over its centre
		hst.put(EncodeHintType.ERROR_CORRECTION, "H");

		/** 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败 */
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hst);

		// ZXing scales the modules to fill at least the requested size, so one matrix cell maps to
		// one output pixel here.
		int widthLength = matrix.getWidth();
		int heightLength = matrix.getHeight();
		int[] pixs = new int[widthLength * heightLength];

		// Centre of the matrix: for a 300-pixel code midLength is 150, and the strict comparisons
		// below select x from 131 to 169, which is 39 pixels.
		int midLength = widthLength / 2;
		int midHeight = heightLength / 2;

		for (int y = 0; y < heightLength; y++) {
			for (int x = 0; x < widthLength; x++) {
				// 中心区域绘制头像
				if (x > midLength - logoSize && x < midLength + logoSize && y > midHeight - logoSize && y < midHeight + logoSize) {
					// Shifts window coordinates into the logo: x = 131 reads logo column 131 - 150
					// + 20 = 1 and x = 169 reads column 39, so row and column 0 of the logo are
					// never drawn.
					pixs[y * widthLength + x] = portraitBitmap.getPixel(x - midLength + logoSize, y - midHeight + logoSize);
				} else {
					// Light modules are never written and keep the array's initial 0, which
					// ARGB_8888 shows as fully transparent, so the view's background shows
					// through.
					if (matrix.get(x, y)) {
						// 黑色模块
						pixs[y * widthLength + x] = 0xff000000;
					}
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(widthLength, heightLength, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixs, 0, widthLength, 0, 0, widthLength, heightLength);
		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_mine_qrcode);
		setTitleText("二维码名片");
		setRightBtnSrc(R.drawable.mx_title_more_btn);

		qrImageView = (ImageView) findViewById(R.id.mx_mine_qrcode_iv);
		nickTextView = (TextView) findViewById(R.id.mx_mine_qrcode_nick_tv);
		portraitImageView = (ImageView) findViewById(R.id.mx_mine_qrcode_portrait_iv);

		// When no card record exists for this number the nick stays null; the label then shows
		// nothing.
		number = SMMSManager.instance.getAccountStore().getUserId();
		CardRecord cardRecord = CardRecord.findByNumber(number);
		if (cardRecord != null) {
			nick = cardRecord.getNick();
		}

		portraitId = SSMSApplication.getPortrait();
		if (!StringUtils.isEmpty(portraitId)) {
			portraitPath = PortraitUtils.portraitFilePath(SMMSManager.instance.getAccountStore().getUserId(), portraitId);
			portraitBitmap = BitmapFactory.decodeFile(portraitPath);
			portraitImageView.setImageBitmap(portraitBitmap);
		}
		// Covers both a missing portrait id and a portrait file that fails to decode, so scaleLogo
		// and the pixel loop always get a bitmap; the small portrait view is never given this
		// default image.
		if (portraitBitmap == null) {
			portraitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mx_default_portrait_80);
		}

		nickTextView.setText(nick);

		// The logo must be scaled before generateQrCode reads its pixels.
		scaleLogo();
		generateQrCode();
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();

		View anchor = findViewById(R.id.mx_title_right_ib);

		// The popup is built once and reused; its save item reports to this activity's onClick.
		if (popupMenu == null) {
			LayoutInflater inflater = getLayoutInflater();
			View root = inflater.inflate(R.layout.mx_mine_qrcode_popmenu, null, false);

			root.findViewById(R.id.mx_mine_qrcode_popmenu_save_tv).setOnClickListener(this);

			popupMenu = new PopupWindow(root, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupMenu.setOutsideTouchable(true);
			popupMenu.setTouchable(true);

			popupMenu.setBackgroundDrawable(new BitmapDrawable());
		}

		// The same button toggles the menu; when shown, it is placed at the right edge, one
		// title-bar height below the top of the anchor.
		if (popupMenu.isShowing()) {
			dismissPopupMenu();
		} else {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			popupMenu.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, getResources().getDimensionPixelOffset(
					R.dimen.contact_pop_menu_padding_right),
					location[1] + getResources().getDimensionPixelOffset(R.dimen.mx_title_height));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Closes the menu first, then writes the current QR view to a file.
		case R.id.mx_mine_qrcode_popmenu_save_tv:
			dismissPopupMenu();
			saveQrImage();
			break;

		default:
			break;
		}
	}

}
