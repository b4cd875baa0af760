package com.renbevik.cropimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crop screen. Extras: "image-path" (the image file), "aspectX"/"aspectY" (shape of the crop
 * frame), "outputX"/"outputY" (size of the result), "scale" (scale the cropped part to that size).
 * The user moves the frame by dragging and saves. The result is RESULT_OK with the path of the
 * saved JPEG as the result intent's action, or RESULT_CANCELED.
 */
public class CropImage extends MonitoredActivity
{
	private static final String TAG = "CropImage";

	/** Longest side, in pixels, of the image loaded for cropping. */
	private static final int MAX_IMAGE_SIDE = 1024;

	private static final int JPEG_QUALITY = 90;

	private final Handler handler = new Handler();

	private String imagePath;
	private int aspectX;
	private int aspectY;
	private int outputX;
	private int outputY;
	private boolean scale = true;

	private Bitmap bitmap;
	private CropView cropView;
	private boolean saving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			imagePath = extras.getString("image-path");
			aspectX = extras.getInt("aspectX");
			aspectY = extras.getInt("aspectY");
			outputX = extras.getInt("outputX");
			outputY = extras.getInt("outputY");
			scale = extras.getBoolean("scale", true);
		}
		if (imagePath != null)
		{
			bitmap = BitmapUtils.decodeScaledBitmap(imagePath, MAX_IMAGE_SIDE, MAX_IMAGE_SIDE);
		}
		if (bitmap == null)
		{
			Log.e(TAG, "cannot read image: " + imagePath);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		// The frame takes the aspect extras, else the output size's shape, else any shape.
		float aspect = 0f;
		if (aspectX > 0 && aspectY > 0)
		{
			aspect = (float) aspectX / aspectY;
		}
		else if (outputX > 0 && outputY > 0)
		{
			aspect = (float) outputX / outputY;
		}
		cropView = new CropView(this, bitmap, aspect);
		setContentView(createContent());
	}

	// The image with its frame above a bar with cancel and save buttons.
	private View createContent()
	{
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button save = new Button(this);
		save.setText(android.R.string.ok);
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSaveClicked();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/** Crops and saves on a worker thread behind a progress dialog; a second tap is ignored. */
	void onSaveClicked()
	{
		if (saving)
		{
			return;
		}
		saving = true;
		final Rect region = cropView.getCropRegion();
		BitmapUtils.runWithProgress(this, null, "正在保存图片…", new Runnable()
		{
			@Override
			public void run()
			{
				final String outputPath = saveRegion(region);
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (outputPath != null)
						{
							setResult(RESULT_OK, new Intent(outputPath));
						}
						else
						{
							setResult(RESULT_CANCELED);
						}
						finish();
					}
				});
			}
		}, handler);
	}

	/**
	 * Cuts region out of the image, brings it to outputX x outputY when both are given, and
	 * writes it as a JPEG. Returns the file's path, or null on failure.
	 */
	String saveRegion(Rect region)
	{
		Bitmap cropped = Bitmap.createBitmap(bitmap, region.left, region.top, region.width(),
				region.height());
		Bitmap output = cropped;
		if (outputX > 0 && outputY > 0)
		{
			output = BitmapUtils.cropBitmap(new Matrix(), cropped, outputX, outputY, scale);
		}

		File file = createOutputFile();
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			if (!output.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out))
			{
				Log.e(TAG, "cannot encode " + file);
				return null;
			}
			return file.getAbsolutePath();
		}
		catch (IOException e)
		{
			Log.e(TAG, "cannot write " + file, e);
			return null;
		}
		finally
		{
			BitmapUtils.closeQuietly(out);
		}
	}

	// Next to the source image when that folder is writable, else in the app's cache folder.
	private File createOutputFile()
	{
		File dir = new File(imagePath).getParentFile();
		if (dir == null || !dir.canWrite())
		{
			dir = getCacheDir();
		}
		return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Shows the image fitted to the view and the crop frame over it, darkening what lies outside.
	 * Dragging moves the frame inside the image. The frame is the largest one of the given aspect
	 * (width / height, 0 for the image's own) that fits, centred to start with.
	 */
	static class CropView extends View
	{
		private final Bitmap bitmap;
		private final float aspect;
		private final RectF imageRect = new RectF();
		private final RectF frame = new RectF();
		private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint shadePaint = new Paint();
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float lastX;
		private float lastY;

		CropView(Context context, Bitmap bitmap, float aspect)
		{
			super(context);
			this.bitmap = bitmap;
			this.aspect = aspect;
			shadePaint.setColor(0x99000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
			float fit = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float iw = bitmap.getWidth() * fit;
			float ih = bitmap.getHeight() * fit;
			imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			centreFrame(frame, imageRect, aspect);
			invalidate();
		}

		// The largest rectangle of the aspect inside bounds, centred in it.
		private static void centreFrame(RectF out, RectF bounds, float aspect)
		{
			float fw = bounds.width();
			float fh = bounds.height();
			if (aspect > 0)
			{
				if (fw / fh > aspect)
				{
					fw = fh * aspect;
				}
				else
				{
					fh = fw / aspect;
				}
			}
			float left = bounds.left + (bounds.width() - fw) / 2;
			float top = bounds.top + (bounds.height() - fh) / 2;
			out.set(left, top, left + fw, top + fh);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if (imageRect.isEmpty())
			{
				return;
			}
			canvas.drawBitmap(bitmap, null, imageRect, imagePaint);
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
			canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
			canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
			canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
			canvas.drawRect(frame, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
				// Kept inside the image.
				dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
				dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
				frame.offset(dx, dy);
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}

		/** The frame in the bitmap's pixels; the centred frame if the view was never laid out. */
		Rect getCropRegion()
		{
			RectF region = new RectF();
			if (imageRect.isEmpty())
			{
				centreFrame(region, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), aspect);
			}
			else
			{
				float toBitmap = bitmap.getWidth() / imageRect.width();
				region.set((frame.left - imageRect.left) * toBitmap, (frame.top - imageRect.top) * toBitmap,
						(frame.right - imageRect.left) * toBitmap, (frame.bottom - imageRect.top) * toBitmap);
			}
			Rect result = new Rect();
			region.round(result);
			if (!result.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || result.isEmpty())
			{
				result.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
			return result;
		}
	}
}
