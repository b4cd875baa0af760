/*
 * Center-fits bitmaps for cropping. cropBitmap either pads a small source onto a blank target or
 * scales it and center-crops it. decodeScaledBitmap subsamples a file by a power of two and then
 * scales it into a box. runWithProgress pairs a modal progress dialog with a ProgressTask on a new
 * thread, and closeQuietly closes a stream while swallowing errors.
 */
package com.renbevik.cropimage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import java.io.Closeable;

public class BitmapUtils
{
	public static Bitmap cropBitmap(
			Matrix matrix,
			Bitmap source,
			int width,
			int height,
			boolean scaleToFit)
	{
		Bitmap target;

		// Create a canvas for rendering the cropped bitmap.
		int dx = source.getWidth() - width;
		int dy = source.getHeight() - height;
		// Without scaleToFit, a source smaller than the target on either side is centered on a
		// blank, transparent target and is not scaled. Example: a 100x50 source into 80x80 gives
		// dx 20 and dy -30, a source rect of (10,0,90,50) and a target rect of (0,15,80,65), which
		// leaves empty 15-pixel bands above and below.
		if (!scaleToFit && (dx < 0 || dy < 0))
		{
			target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(target);
			int startX = Math.max(0, dx / 2);
			int startY = Math.max(0, dy / 2);
			Rect source_rect = new Rect(startX, startY, startX + Math.min(width,
					source.getWidth()), startY + Math.min(height,
					source.getHeight()));

			int targetStartX = (width - source_rect.width()) / 2;
			int targetStartY = (height - source_rect.height()) / 2;
			Rect target_rect = new Rect(targetStartX, targetStartY, width
					- targetStartX, height - targetStartY);

			canvas.drawBitmap(source, source_rect, target_rect, null);
		}

		else
		{
			float sourceWidth = source.getWidth();
			float sourceHeight = source.getHeight();
			float pictureRate = sourceWidth / sourceHeight;
			float desRate = (float) width / (float) height;
			// Scales so the source covers the target: a relatively wider source is matched on
			// height, otherwise on width. The matrix argument must be non-null whenever scaling
			// happens. A ratio from 0.9 to 1 skips scaling, so a 200x100 source into 100x100 has
			// ratio 1 and is cropped unscaled at x 50.
			if (pictureRate > desRate)
			{
				float ratio = height / sourceHeight;
				if (ratio < 0.9F || ratio > 1F)
				{
					matrix.setScale(ratio, ratio);
				}
				else
				{
					matrix = null;
				}
			}
			else
			{
				float ratio = width / sourceWidth;
				if (ratio < 0.9F || ratio > 1F)
				{
					matrix.setScale(ratio, ratio);
				}
				else
				{
					matrix = null;
				}
			}

			Bitmap b2;
			if (matrix != null)
			{
				b2 = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
						matrix, true);
			}
			else
			{
				b2 = source;
			}

			int x = Math.max(0, b2.getWidth() - width);
			int y = Math.max(0, b2.getHeight() - height);
			target = Bitmap.createBitmap(b2, x / 2, y / 2, width, height);

			// createBitmap can return its input when the crop covers all of it, so the
			// intermediate is recycled only when it is neither the source nor the result.
			if (b2 != source && b2 != target)
				b2.recycle();
		}

		return target;
	}

	public static Bitmap decodeScaledBitmap(String filePath, int width, int height)
	{
		BitmapFactory.Options mOption = new BitmapFactory.Options();
		mOption.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, mOption);

		// outWidth stays -1 when the bounds-only pass cannot read the file, so null is returned
		// before any pixels are decoded.
		if (mOption.outWidth == -1)
		{
			return null;
		}

		int srcWidth = mOption.outWidth;
		int srcHeight = mOption.outHeight;
		float rate = 0.0f;

		// The sample rate is the larger of the two side ratios, floored, lowered to a power of two
		// and never below 1. Example: 5700x3000 into 1000x1000 gives rate 5.7, then 5, then
		// inSampleSize 4, which decodes to 1425x750.
		if (srcWidth * height > srcHeight * width)
		{
			rate = (float) srcWidth / (float) width;

		}
		else
		{
			rate = (float) srcHeight / (float) height;
		}

		Log.d("CropImage", "width:" + srcWidth + " height:" + srcHeight + " rate:" + rate);

		int maxOrNumber = 0;
		maxOrNumber = (int) Math.floor(rate);

		maxOrNumber = Integer.highestOneBit(maxOrNumber);

		if (maxOrNumber == 0)
		{
			maxOrNumber = 1;
		}

		mOption = new BitmapFactory.Options();
		mOption.inSampleSize = maxOrNumber;
		Bitmap b = BitmapFactory.decodeFile(filePath, mOption);

		srcWidth = mOption.outWidth;
		srcHeight = mOption.outHeight;

		// Fits the decoded bitmap inside width x height while keeping its aspect ratio: in the
		// example, 1425x750 scales by about 0.70 to 1000x526.
		if (width * srcHeight < height * srcWidth)
		{
			rate = (float) width / (float) srcWidth;

		}
		else
		{
			rate = (float) height / (float) srcHeight;
		}

		Log.d("CropImage", "width:" + srcWidth + " height:" + srcHeight + " rate:" + rate);

		float newWidth = srcWidth * rate;
		float newHeight = srcHeight * rate;

		Log.d("CropImage", "newWidth:" + newWidth + " newHeight:" + newHeight);

		Matrix matrix = new Matrix();
		matrix.postScale(newWidth, newHeight);

		if (b != null)
		{
			b = Bitmap.createScaledBitmap(b, (int) newWidth, (int) newHeight, true);
		}

		return b;
	}

	/**
	 * The dialog is indeterminate and cannot be cancelled. Its dismissal is posted to handler when
	 * the job ends, so handler must run on the thread that owns the dialog.
	 */
	public static void runWithProgress(MonitoredActivity activity, String title, String message,
			Runnable job, Handler handler)
	{
		ProgressTask progressJob = new ProgressTask(activity, job, ProgressDialog.show(activity,
				title, message, true, false), handler);
		new Thread(progressJob).start();
	}

	public static void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (Throwable t)
			{
				// do nothing
			}
		}
	}
}
