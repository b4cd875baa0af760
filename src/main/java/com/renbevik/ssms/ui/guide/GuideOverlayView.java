/*
 * Translucent SurfaceView drawn above the window. It dims the screen, cuts an oval hole over each
 * guide item, and points to each one with a pointer bitmap and two lines of text. It also draws a
 * dashed, rounded button. The list, typeface and button setters each redraw at once, and sizes
 * come from the surface width in the surface callbacks. A touch inside the button calls the focus
 * listener and queues a redraw. The Paint objects are static, so every instance shares them.
 */
package com.renbevik.ssms.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renbevik.ssms.R;

import java.util.ArrayList;
import java.util.List;

public final class GuideOverlayView extends SurfaceView
				implements GestureDetector.OnGestureListener, SurfaceHolder.Callback,
				View.OnTouchListener
{
	/**
	 * CLEAR mode erases the pixels under a shape to transparent, which punches the holes in the
	 * dim layer.
	 */
	private static final Paint clearPaint = new Paint();
	private static final Paint bitmapPaint = new Paint();
	private static final Paint maskPaint = new Paint();
	/**
	 * Button outline uses 15-pixel dashes and 7.5-pixel gaps, starting 1 pixel into the pattern.
	 */
	private static final Paint borderPaint = new Paint();
	/**
	 * Size, colour and typeface are set later, in surfaceCreated and setTypeface.
	 */
	private static Paint buttonTextPaint = new Paint();
	private static Paint infoTextPaint = new Paint();
	private Bitmap pointerBitmap;


	private int viewWidth;
	private int buttonWidth = 280;
	private int buttonHeight = 100;

	private int buttonX;
	private int buttonY;

	private int textSize = 38;
	private int buttonTextSize = 58;

	private Handler handler;
	private SurfaceHolder surfaceHolder = getHolder();
	private OnFocusClickListener focusClickListener;

	private List guideInfoList;

	private GestureDetector gestureDetector;

	static
	{
		clearPaint.setAntiAlias(true);
		clearPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR));
		clearPaint.setColor(0x00FFFFFF);

		bitmapPaint.setAntiAlias(true);

		maskPaint.setAntiAlias(true);
		maskPaint.setColor(0x88FFCF00);

		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStrokeWidth(4);
		borderPaint.setPathEffect(new DashPathEffect(new float[] { 15,
				7.5f }, 1));
	}


	GuideOverlayView(Context context)
	{
		super(context);
		surfaceHolder.addCallback(this);
		// On-top Z order and a translucent format let the cleared holes show the activity beneath.
		setZOrderOnTop(true);
		surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		gestureDetector = new GestureDetector(context, this);

		handler = new GuideRedrawHandler(this);

		guideInfoList = new ArrayList();
	}

	/**
	 * Applies the same factor to both axes to keep the aspect ratio: a 96x120 bitmap scaled to 60
	 * wide uses 0.625 and becomes 60x75.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int wantWidth)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scaleWidth = ((float) wantWidth) / w;
		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleWidth);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
				false);
		return newbmp;
	}

	private void loadPointerBitmap()
	{
		pointerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.guide_pointer);
		// The pointer is one twelfth of the view width, for example 90 px on a 1080-px surface.
		Bitmap newBitmap = scaleBitmap(pointerBitmap, viewWidth / 12);
		// createBitmap can return the source itself, so the original is recycled only when a new
		// bitmap was made.
		if (newBitmap != pointerBitmap)
			pointerBitmap.recycle();
		pointerBitmap = newBitmap;
	}

	final void draw()
	{
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas != null)
		{
			// Clears the previous frame to transparent, then fills it with partly transparent
			// black.
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
			canvas.drawColor(0xBA000000);

			for(Object obj : guideInfoList)
			{
				GuideItem item = (GuideItem) obj;
				// Shifts the description left by half the length difference, counted in text-size
				// units: a 10-character description and a 4-character title at size 36 give
				// (10-4)*36/2 = 108 px.
				int maxLength = item.getDescription().length();
				int middleOffSet = (maxLength - item.getTitle().length()) * textSize / 2;
				canvas.drawOval(new RectF(item.getLeft(), item.getTop(),
						item.getRight(), item.getBottom()), clearPaint);
				// If in left
				if (item.getCenterX() <= viewWidth / 2)
				{
					// Left-half items get the pointer to the right of the oval, rotated 270
					// degrees about the bitmap's centre; save/restore keeps the rotation from
					// affecting later drawing.
					canvas.save();
					canvas.rotate(270, item.getRight()
							+ pointerBitmap.getWidth() / 2, item.getPointerY()
							+ pointerBitmap.getHeight() / 2);
					canvas.drawBitmap(pointerBitmap, item.getRight(), item.getPointerY(),
							bitmapPaint);
					canvas.restore();

					// The title baseline sits one text height plus a gap of max(2, textSize/18)
					// below the pointer; the description sits a further textSize*1.25 below that.
					canvas.drawText(item.getTitle(), item.getRight() + pointerBitmap.getWidth() - textSize,
							item.getPointerY() + pointerBitmap.getHeight() + Math.max(2,textSize/18) + textSize,
							infoTextPaint);
					canvas.drawText(item.getDescription(), item.getRight() + pointerBitmap.getWidth() - textSize - middleOffSet,
							item.getPointerY() + pointerBitmap.getHeight() + Math.max(2,textSize/18) + textSize / 4 + textSize * 2,
							infoTextPaint);
				} else
				{
					// Right-half items place the unrotated pointer just left of the oval, with a
					// fixed 2 px text gap.
					canvas.drawBitmap(pointerBitmap, item.getLeft() - pointerBitmap.getWidth(), item.getPointerY(), bitmapPaint);

					canvas.drawText(item.getTitle(), item.getLeft() - pointerBitmap.getWidth() - textSize, item.getPointerY()
							+ pointerBitmap.getHeight() + 2 + textSize, infoTextPaint);
					canvas.drawText(item.getDescription(), item.getLeft() - pointerBitmap.getWidth() - textSize - middleOffSet, item.getPointerY()
							+ pointerBitmap.getHeight() + 2 + textSize / 4 + textSize * 2, infoTextPaint);
				}
			}

			// The corner radius is a quarter of the shorter side: 25 for the default 280x100
			// button.
			int roundSize = Math.min(buttonWidth,buttonHeight) / 4;
			canvas.drawRoundRect(new RectF(buttonX - buttonWidth / 2, buttonY - buttonHeight / 2,
					buttonX + buttonWidth / 2, buttonY + buttonHeight / 2),
					roundSize, roundSize, borderPaint);

			// The label is roughly centred by offsetting its character count times the text size,
			// divided by 2.15; the baseline is measured from the button's bottom edge.
			canvas.drawText("知道了", buttonX - buttonTextSize * "知道了".length() / 2.15f, buttonY
					+ buttonHeight / 2 - (buttonHeight - buttonTextSize) / 1.5f, buttonTextPaint);
			surfaceHolder.unlockCanvasAndPost(canvas);
		} else
		{
			Log.e("MyDraw", "Holder Error");
		}
	}

	/**
	 * GuideVisibilityHandler calls this when hiding; it frees the pointer bitmap and drops the
	 * guide list.
	 */
	public void release(){
		pointerBitmap.recycle();
		pointerBitmap = null;
		guideInfoList.clear();
		guideInfoList = null;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	                       float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	                        float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event)
	{
		// Only ACTION_DOWN is tested, against a rectangle centred on buttonX/buttonY with
		// inclusive edges; returning true for every event consumes all touches.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			Log.i(getClass() + "On Down", "X: " + event.getX()
					+ " ,Y: " + event.getY());

			if (event.getX() >= buttonX - buttonWidth / 2
					&& event.getX() <= buttonX + buttonWidth / 2
					&& event.getY() >= buttonY - buttonHeight / 2
					&& event.getY() <= buttonY + buttonHeight / 2){
				Log.i(getClass() + "OnDown","Click");
				// The listener must be set beforehand, as showGuides does; the redraw is queued
				// after the listener runs.
				focusClickListener.onClick();
				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
			}
		}
		return true;
	}

	public void setButtonLocation(int x, int y)
	{
		buttonX = x;
		buttonY = y;
		draw();
	}

	public void setGuideInfoList(List list){
		guideInfoList.clear();
		guideInfoList.addAll(list);
		draw();
	}

	public void setOnFocusClickListener(OnFocusClickListener fcl){
		this.focusClickListener = fcl;
	}

	public void setTypeface(Typeface tf){
		buttonTextPaint.setTypeface(tf);
		infoTextPaint.setTypeface(tf);
		draw();
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		Log.i(getClass() + "Surface", "Changed---> W: " + width + " ,H: " + height);
		// The pointer is rebuilt only when the width changes, because its size derives from the
		// width.
		if (width != viewWidth){
			viewWidth = width;
			loadPointerBitmap();
		}
		draw();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Log.i("Surface", "Created");
		viewWidth = getWidth();

		// Sizes scale with width against 1080: a 720-px surface gives text 24, button text 37, and
		// a 153x66 button.
		textSize =  viewWidth * 36 / 1080;
		buttonTextSize = viewWidth * 56 / 1080;

		buttonTextPaint.setAntiAlias(true);
		buttonTextPaint.setColor(0xFFFFFFFF);
		buttonTextPaint.setTextSize(buttonTextSize);

		infoTextPaint.setAntiAlias(true);
		infoTextPaint.setColor(0xFFFFFFFF);
		infoTextPaint.setTextSize(textSize);

		loadPointerBitmap();

		buttonWidth = viewWidth * 230/ 1080;
		buttonHeight = viewWidth * 100 / 1080;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.i(getClass()+ "Surface", "Destroyed");
	}
}
