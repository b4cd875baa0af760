/*
 * Mixed helpers for the chat UI: a fixed table of twenty smileys built at class load from a
 * string-array resource, smiley-to-image span replacement, network and number checks, date-time
 * formatting, JSON shape detection, and bitmap decoding to thumbnails or circles. The static
 * initializer fills the smiley table once. After that, only the two replacement methods read it.
 * They share the same scan and differ only in span type and icon size.
 */
package com.renbevik.ssms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.SmileyItem;
import com.renbevik.ssms.ui.widget.span.BaselineImageSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SmileyUtils {

	private static final Logger logger = new Logger("SMMSUtils", true);

	/**
	 * Read when the class initializes; the array needs at least twenty entries, since the block
	 * below indexes 0 to 19.
	 */
	private static final String[] smileyTexts = SSMSApplication.getInstance()
			.getResources().getStringArray(R.array.smiley_text);

	private static final ArrayList<SmileyItem> smileys = new ArrayList<SmileyItem>();

	static {
		// Order matters: at each position, replacement tries the items in this order, so the first
		// matching text wins.
		smileys.add(new SmileyItem(R.drawable.e056, "", smileyTexts[0]));
		smileys.add(new SmileyItem(R.drawable.e057, "", smileyTexts[1]));
		smileys.add(new SmileyItem(R.drawable.e105, "", smileyTexts[2]));
		smileys.add(new SmileyItem(R.drawable.e058, "", smileyTexts[3]));
		smileys.add(new SmileyItem(R.drawable.e405, "", smileyTexts[4]));
		smileys.add(new SmileyItem(R.drawable.e416, "", smileyTexts[5]));
		smileys.add(new SmileyItem(R.drawable.e411, "", smileyTexts[6]));
		smileys.add(new SmileyItem(R.drawable.e415, "", smileyTexts[7]));
		smileys.add(new SmileyItem(R.drawable.e418, "", smileyTexts[8]));
		smileys.add(new SmileyItem(R.drawable.e414, "", smileyTexts[9]));
		smileys.add(new SmileyItem(R.drawable.e107, "", smileyTexts[10]));
		smileys.add(new SmileyItem(R.drawable.e022, "", smileyTexts[11]));
		smileys.add(new SmileyItem(R.drawable.e402, "", smileyTexts[12]));
		smileys.add(new SmileyItem(R.drawable.e40c, "", smileyTexts[13]));
		smileys.add(new SmileyItem(R.drawable.e409, "", smileyTexts[14]));
		smileys.add(new SmileyItem(R.drawable.e407, "", smileyTexts[15]));
		smileys.add(new SmileyItem(R.drawable.e40d, "", smileyTexts[16]));
		smileys.add(new SmileyItem(R.drawable.e023, "", smileyTexts[17]));
		smileys.add(new SmileyItem(R.drawable.e40e, "", smileyTexts[18]));
		smileys.add(new SmileyItem(R.drawable.e403, "", smileyTexts[19]));
	}

	/** 是否有网络 **/
	public static boolean isNetworkReady(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		int dataState = telephonyManager.getDataState();
		int wifiState = wm.getWifiState();
		// True when mobile data is connected or Wi-Fi is enabled, either one or both.
		if (dataState == TelephonyManager.DATA_CONNECTED || wifiState == WifiManager.WIFI_STATE_ENABLED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将dp单位转换为px
	 * 
	 * @param context
	 * @param dpValue
	 */
	public static float dpToPx(Context context, float dpValue) {
		// Example: density 2.0 turns 16 dp into 32 px; the result is not rounded.
		float f = context.getResources().getDisplayMetrics().density;
		return dpValue * f;
	}

	/** 是否是数字 **/
	public static boolean isNumeric(String str) {
		boolean flag = false;
		try {
			// True only when PinyinUtils.normalizePhone's result parses as a long, so digits past
			// the long range count as non-numeric.
			Long.parseLong(PinyinUtils.normalizePhone(str));
			flag = true;
		} catch (NumberFormatException e) {
			flag = false;
		}
		return flag;
	}

	/** 获取时间 **/
	public static String getCurrentDateTime() {
		// Builds a new formatter on each call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	public static String getCurrentTimeMillisString() {
		return "" + System.currentTimeMillis();
	}

	public static String getTimeSubstring(String datetime) {
		// Takes the five characters after the first space, so input in "yyyy-MM-dd HH:mm:ss" form
		// gives "HH:mm"; with no space, start is -1 and the first five characters are returned.
		int start = datetime.indexOf(" ");
		int end = start + 6;
		return datetime.substring(start + 1, end);
	}

	public static String formatDateTime(String ft) {
		String formatTime = "";
		if (StringUtils.isEmpty(ft)) {
			return formatTime;
		}
		// Compares the first ten characters, the yyyy-MM-dd part; on the same day it returns
		// everything from index 11 (the time), otherwise the date. Input shorter than ten
		// characters throws StringIndexOutOfBoundsException.
		String cuTime = getCurrentDateTime();
		String cuDay = cuTime.substring(0, 10);
		String scDay = ft.substring(0, 10);
		if (cuDay.equals(scDay)) {
			formatTime = ft.substring(11);
		} else {
			formatTime = ft.substring(0, 10);
		}

		return formatTime;
	}

	/** 图片处理 **/
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// Draws an opaque oval first; SRC_IN then keeps bitmap pixels only inside it, so a
		// non-square bitmap gives an ellipse.
		canvas.drawOval(rectF, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rectF, paint);
		return output;
	}

	/** 解码图片 **/
	public static Bitmap decodeThumbnail(String filePath) {
		// The longer side of the result is scaled to 100 px.
		return decodeSampledBitmap(filePath, 100);
	}

	/** 解码图片 **/
	public static Bitmap decodeSampledBitmap(String filePath, int thumSize) {
		logger.debug("source path is : " + filePath);

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap newBitMap = null;
		BitmapFactory.decodeFile(filePath, options);
		int outWidth = options.outWidth;
		// outWidth stays -1 when the file cannot be decoded, and null is returned.
		if (outWidth == -1)
			return newBitMap;
		int outHeight = options.outHeight;

		// Calculate inSampleSize
		int length = 0;
		if (outWidth > outHeight) {
			length = outWidth;
		} else {
			length = outHeight;
		}
		// Example: a 1000x600 image with size 100 gives 10, highestOneBit turns that into 8, and
		// decoding reads about 125x75; an image smaller than the size gives 0, which is raised to
		// 1.
		int inSampleSize = (int) Math.floor((float) length / thumSize);
		inSampleSize = Integer.highestOneBit(inSampleSize);
		if (inSampleSize == 0)
			inSampleSize = 1;
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		Bitmap oldBitmap = BitmapFactory.decodeFile(filePath, options);

		// Resize
		int width = options.outWidth;
		int height = options.outHeight;
		if (width > height) {
			length = width;
		} else {
			length = height;
		}
		// Scales so that the longer decoded side equals thumSize, e.g. 125x75 with size 100 gives
		// scale 0.8 and 100x60; smaller images are scaled up.
		float scale = (float) thumSize / length;
		float sx = width * scale;
		float sy = height * scale;
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		if (oldBitmap != null) {
			newBitMap = Bitmap.createScaledBitmap(oldBitmap, (int) sx,
					(int) sy, true);
		}
		if (newBitMap == null) {
			logger.debug("newMap is null");
		} else {
			logger.debug("newMap is not null");
		}
		return newBitMap;
	}

	/** 判断json类型 **/
	public static JsonType getJsonType(String json) {
		// Looks only at the first character and skips no leading whitespace, so " {" counts as an
		// error; the rest of the content is not validated.
		JsonType returnType = JsonType.JSON_TYPE_ERROR;
		if (StringUtils.isEmpty(json)) {
			returnType = JsonType.JSON_TYPE_ERROR;
		} else {
			char firstChar = json.substring(0, 1).toCharArray()[0];
			if (firstChar == '{') {
				returnType = JsonType.JSON_TYPE_OBJECT;
			} else if (firstChar == '[') {
				returnType = JsonType.JSON_TYPE_ARRAY;
			} else {
				returnType = JsonType.JSON_TYPE_ERROR;
			}
		}
		return returnType;
	}

	/** 获取Spannable **/
	public static CharSequence getSmileySpannable(Context context, String text) {
		// Empty or null text gives an empty builder instead of null.
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(text)) {
			Spannable span = replaceSmileys(context, text);
			stringBuilder.append(span);
		}
		return stringBuilder;
	}

	/** 获取Spannable **/
	public static Spannable replaceSmileys(Context context, String text) {
		// Scans every position and tries each smiley in table order; the first text that matches
		// there gets an ImageSpan, and the index then jumps past the match so spans never overlap.
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		for (int i = 0; i < ssb.length(); i++) {
			for (SmileyItem smileyItem : smileys) {
				int len = smileyItem.getText().length();
				if (i + len > ssb.length()) {
					continue;
				}
				String subStr = ssb.subSequence(i, i + len).toString();
				if (subStr.equals(smileyItem.getText())) {
					Drawable drawable = context.getResources().getDrawable(
							smileyItem.getDrawableId());
					// Icons are square, with both sides taken from the smile_width dimension.
					drawable
							.setBounds(
									0,
									0,
									context.getResources()
											.getDimensionPixelSize(
													R.dimen.smile_width),
									context.getResources()
											.getDimensionPixelSize(
													R.dimen.smile_width));
					ImageSpan span = new ImageSpan(drawable,
							ImageSpan.ALIGN_BOTTOM);
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at
					// either end.
					ssb.setSpan(span, i, i + len,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					i += len - 1;
					break;
				}
			}
		}
		return ssb;
	}

	/** 获取Spannable，使用BaselineImageSpan **/
	public static Spannable replaceSmileysWithSpan(Context context, String text) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		for (int i = 0; i < ssb.length(); i++) {
			for (SmileyItem smileyItem : smileys) {
				int len = smileyItem.getText().length();
				if (i + len > ssb.length()) {
					continue;
				}
				String subStr = ssb.subSequence(i, i + len).toString();
				if (subStr.equals(smileyItem.getText())) {
					Drawable drawable = context.getResources().getDrawable(
							smileyItem.getDrawableId());
					// Here the side comes from text_size_14 and the span is a BaselineImageSpan;
					// with ALIGN_BOTTOM, its descent adjustment is not applied.
					drawable
							.setBounds(
									0,
									0,
									context.getResources()
											.getDimensionPixelSize(
													R.dimen.text_size_14),
									context.getResources()
											.getDimensionPixelSize(
													R.dimen.text_size_14));
					BaselineImageSpan span = new BaselineImageSpan(drawable,
							ImageSpan.ALIGN_BOTTOM);
					ssb.setSpan(span, i, i + len,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					i += len - 1;
					break;
				}
			}
		}
		return ssb;
	}

}
