/*
 * Turns raw touches on one ImageView into pinch zoom, drag, and double-tap toggling between
 * fit-to-view and unscaled display. onTouch sends each event first through handleTouchAction,
 * which on every down or up copies the view's current image matrix into baseMatrix and recomputes
 * displayRect, then through a GestureDetector that reports taps and double taps. Each move
 * rebuilds suppMatrix from baseMatrix, so zoom and translation are measured from the state at the
 * last down event rather than added up move by move. On release, snapToBounds posts a delayed task
 * that either resets to FIT_CENTER or applies a corrected suppMatrix. The view must hold a
 * drawable while touched, because the bounds checks read its intrinsic size.
 */
package com.renbevik.ssms.ui.imagebrowser;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.renbevik.ssms.utils.Logger;

public class ImageTouchHandler implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener {

	Logger logger = new Logger("ImageViewHandler", true);
	ImageView imageView;
	ImageEventListener listener;
	/**
	 * Snapshot of the view's image matrix, taken at the last pointer down or up; it is never
	 * passed to the view, only used as the starting point for suppMatrix and for the bounds tests.
	 */
	Matrix baseMatrix = new Matrix();
	/**
	 * Working matrix pushed to the view during moves and by ApplyMatrixTask; it is rebuilt from
	 * baseMatrix each time it is used.
	 */
	Matrix suppMatrix = new Matrix();

	GestureDetector gestureDetector;

	private boolean zoomEnabled = true;
	private boolean dragEnabled = true;

	/**
	 * Drawable bounds mapped through baseMatrix into view coordinates; null until the first down
	 * event, and read by the drag and snap checks.
	 */
	RectF displayRect;
	int shortAnimTime;

	/**
	 * Reference point for drag distance; it is reset on each down and, when one of two pointers
	 * lifts, moved to the pointer that remains.
	 */
	float downX;
	float downY;
	/**
	 * Finger distance at the moment the second pointer went down; the pinch scale is the current
	 * spacing divided by this.
	 */
	float initialSpacing;

	/**
	 * Registers itself as the view's touch listener and forces FIT_CENTER, so dragging stays off
	 * until a double tap or a pinch changes the scale type.
	 */
	public ImageTouchHandler(ImageView imageView) {
		this.imageView = imageView;
		this.imageView.setOnTouchListener(this);
		this.imageView.setScaleType(ScaleType.FIT_CENTER);
		gestureDetector = new GestureDetector(this.imageView.getContext(), this);
		gestureDetector.setOnDoubleTapListener(this);
		shortAnimTime = imageView.getContext().getResources()
				.getInteger(android.R.integer.config_shortAnimTime);
	}

	/**
	 * Euclidean distance between pointers 0 and 1; callers use it only while at least two pointers
	 * are down.
	 */
	private float getPinchSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt((x * x + y * y));
	}

	private void postDelayedTask(Runnable runnable) {
		imageView.postDelayed(runnable, 100);
	}

	/**
	 * Returns true when shifting the snapshot image by dx would open a gap at the left or right
	 * edge; dragImage moves only when this is false. Example: an image spanning -100..900 in an
	 * 800-wide view with dx 150 gets left 50, so the result is true and the drag is refused.
	 */
	private boolean canScrollHorizontally(float dx) {
		Matrix testMatrix = new Matrix();
		testMatrix.set(baseMatrix);
		testMatrix.postTranslate(dx, 0);

		int width = imageView.getDrawable().getIntrinsicWidth();
		int height = imageView.getDrawable().getIntrinsicHeight();
		RectF testRect = new RectF(0, 0, width, height);
		testMatrix.mapRect(testRect);

		return testRect.left > 0 || testRect.right < imageView.getWidth();
	}

	/**
	 * Same test in both axes: true if translating by dx, dy would expose a gap on any side of the
	 * view.
	 */
	private boolean canScrollBoth(float dx, float dy) {
		Matrix testMatrix = new Matrix();
		testMatrix.set(baseMatrix);
		testMatrix.postTranslate(dx, dy);

		int width = imageView.getDrawable().getIntrinsicWidth();
		int height = imageView.getDrawable().getIntrinsicHeight();
		RectF testRect = new RectF(0, 0, width, height);
		testMatrix.mapRect(testRect);
		return testRect.left > 0 || testRect.top > 0
				|| testRect.right < imageView.getWidth()
				|| testRect.bottom < imageView.getHeight();
	}

	/**
	 * Scales the snapshot about the view center by the current spacing over initialSpacing;
	 * fingers that start 200 px apart and spread to 300 px give a scale of 1.5. The scale type
	 * switches to MATRIX so the view honours the custom matrix.
	 */
	private void zoomByPinch(MotionEvent event) {
		if (zoomEnabled) {
			if(listener != null) listener.onZoomStart();
			setInteracting(true);
			imageView.setScaleType(ScaleType.MATRIX);
			float finalSpacing = getPinchSpacing(event);
			// A spacing of 10 px or less is ignored, leaving the last applied zoom in place.
			if (finalSpacing > 10f) {
				suppMatrix.set(baseMatrix);
				float scale = (finalSpacing / initialSpacing);
				suppMatrix.postScale(scale, scale, getViewCenter().x,
						getViewCenter().y);
				imageView.setImageMatrix(suppMatrix);
			}
		}
	}

	/**
	 * True only when the image lies strictly inside the view on all four sides; both this and
	 * isImageCoveringView are false for an image wider but shorter than the view.
	 */
	private boolean isImageSmallerThanView() {
		return displayRect.left > 0 && displayRect.top > 0
				&& displayRect.right < imageView.getWidth()
				&& displayRect.bottom < imageView.getHeight();
	}

	/**
	 * Vertical counterpart of canScrollHorizontally: true if a shift by dy would leave a gap above
	 * or below.
	 */
	private boolean canScrollVertically(float dy) {
		Matrix testMatrix = new Matrix();
		testMatrix.set(baseMatrix);
		testMatrix.postTranslate(0, dy);

		int width = imageView.getDrawable().getIntrinsicWidth();
		int height = imageView.getDrawable().getIntrinsicHeight();
		RectF testRect = new RectF(0, 0, width, height);
		testMatrix.mapRect(testRect);
		return testRect.top > 0 || testRect.bottom < imageView.getHeight();
	}

	/**
	 * Maps the drawable's intrinsic bounds through baseMatrix, giving where the image sat in view
	 * coordinates at the last snapshot.
	 */
	private RectF getDisplayRect() {
		int width = imageView.getDrawable().getIntrinsicWidth();
		int height = imageView.getDrawable().getIntrinsicHeight();

		RectF rect = new RectF(0, 0, width, height);
		baseMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * Translates the image by the offset from the down point, but only when the scale type is not
	 * FIT_CENTER and the offset exceeds the system touch slop. An image covering the view moves
	 * both ways; otherwise a landscape image moves only horizontally and a vertical one only
	 * vertically. A move that would expose a gap is not applied and clears the interacting flag.
	 */
	private void dragImage(MotionEvent event) {
		if (dragEnabled) {
			if(listener != null) listener.onDragStart();
			if (imageView.getScaleType() != ScaleType.FIT_CENTER) {
				imageView.setScaleType(ScaleType.MATRIX);
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;
				float totalDistance = (float) Math.sqrt(dx * dx + dy * dy);
	
				if (totalDistance > ViewConfiguration.get(
						imageView.getContext()).getScaledTouchSlop()) {
					if (isImageCoveringView()) {
						if (!canScrollBoth(dx, dy)) {
							suppMatrix.set(baseMatrix);
							suppMatrix.postTranslate(dx, dy);
							imageView.setImageMatrix(suppMatrix);
							setInteracting(true);
						} else {
							setInteracting(false);
						}
					} else if (getOrientation() == Orientation.landscape.ordinal()) {
						if (!canScrollHorizontally(dx)) {
							suppMatrix.set(baseMatrix);
							suppMatrix.postTranslate(dx, 0);
							imageView.setImageMatrix(suppMatrix);
							setInteracting(true);
						} else {
							setInteracting(false);
						}
					} else if (getOrientation() == Orientation.vertical.ordinal()) {
						if (!canScrollVertically(dy)) {
							suppMatrix.set(baseMatrix);
							suppMatrix.postTranslate(0, dy);
							imageView.setImageMatrix(suppMatrix);
							setInteracting(true);
						} else {
							setInteracting(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes a static flag, so the value is shared by every handler instance rather than held per
	 * view.
	 */
	void setInteracting(boolean interacting) {
		TouchFlags.suppressIntercept = interacting;
	}

	/**
	 * Runs after a pointer lifts. An image fully inside the view gets a delayed reset to
	 * FIT_CENTER. An image that neither fits inside nor covers the view is centred on its short
	 * axis and snapped on its long axis. A covering image is left as it is.
	 */
	private void snapToBounds() {
		if (isImageSmallerThanView()) {
			// Keeps the interacting flag set until ResetScaleTask clears it.
			setInteracting(true);
			postDelayedTask(new ResetScaleTask(this));
		} else if (!isImageCoveringView()) {
			float dx = 0;
			float dy = 0;

			RectF viewRect = new RectF(0, 0, imageView.getWidth(),
					imageView.getHeight());

			float touchDx = 0;
			float touchDy = 0;
			// Landscape images are centred vertically, and the horizontal snap aligns whichever
			// edge has the smaller offset. In an 800-wide view, left -300 and right 700 compare
			// 300 with 100, so dx = 100 aligns the right edge; left 50 and right 1050 compare 50
			// with 250, so dx = -50 aligns the left edge.
			if (getOrientation() == Orientation.landscape.ordinal()) {
				touchDy = viewRect.centerY() - displayRect.centerY();

				// snap to bounds
				if (displayRect.left > 0 || displayRect.right < viewRect.right) {
					if (Math.abs(displayRect.left) >= Math.abs(displayRect.right
							- viewRect.right)) {
						dx = viewRect.right - displayRect.right;
					} else {
						dx = -displayRect.left;
					}
				}
			} else {
				// Vertical images mirror this: they are centred horizontally, and the top or
				// bottom edge is snapped by the same smaller-offset rule.
				touchDx = viewRect.centerX() - displayRect.centerX();

				// snap to bounds
				if (displayRect.top > 0 || displayRect.bottom < viewRect.bottom) {
					if (Math.abs(displayRect.top) >= Math
							.abs(displayRect.bottom - viewRect.bottom)) {
						dy = viewRect.bottom - displayRect.bottom;
					} else {
						dy = -displayRect.top;
					}
				}
			}

			// Both corrections are added onto the snapshot. ApplyMatrixTask reads suppMatrix when
			// it runs, so a move arriving within the 100 ms delay changes what it applies.
			suppMatrix.set(baseMatrix);
			suppMatrix.postTranslate(touchDx, touchDy);
			suppMatrix.postTranslate(dx, dy);
			postDelayedTask(new ApplyMatrixTask(this));
		}
	}

	private void handleTouchAction(MotionEvent event) {
		// Masking off the pointer index lets multi-touch actions match the plain action constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			logger.debug("ACTION_DOWN");
			downX = event.getX(getActionPointerIndex(event));
			downY = event.getY(getActionPointerIndex(event));

			baseMatrix.set(imageView.getImageMatrix());
			displayRect = getDisplayRect(); // may not need to update this, as
											// only suppMatrix changes
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (event.getPointerCount() == 2) {
				zoomByPinch(event);
			} else if (event.getPointerCount() == 1) {
				dragImage(event);
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			logger.debug("ACTION_POINTER_DOWN");

			downX = event.getX(getActionPointerIndex(event));
			downY = event.getY(getActionPointerIndex(event));

			// Re-snapshotting here makes the pinch scale relative to the image as it was when the
			// second finger landed, not when the first did.
			baseMatrix.set(imageView.getImageMatrix());
			displayRect = getDisplayRect(); // may not need to update this, as
											// only suppMatrix changes

			initialSpacing = getPinchSpacing(event);

			break;
		}
		case MotionEvent.ACTION_UP: {
			logger.debug("ACTION_UP");
			// Snapshot of what was last displayed, so snapToBounds measures the final drag or
			// zoom.
			baseMatrix.set(imageView.getImageMatrix());
			displayRect = getDisplayRect();
			snapToBounds();
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			logger.debug("ACTION_POINTER_UP");
			// Takes the pointer that stays down, index 1 if pointer 0 lifted and otherwise 0, so a
			// following one-finger drag starts from that finger instead of jumping.
			downX = event.getX(getActionPointerIndex(event) == 0 ? 1 : 0);
			downY = event.getY(getActionPointerIndex(event) == 0 ? 1 : 0);

			baseMatrix.set(imageView.getImageMatrix());
			displayRect = getDisplayRect();

			snapToBounds();
			break;
		}
		}
	}
	
	/**
	 * API 7 and below lack getActionIndex, so there the index is taken from the action's upper
	 * bits.
	 */
	private int getActionPointerIndex(MotionEvent event){
		return 	Build.VERSION.SDK_INT <= 7 ? getPointerIndexLegacy(event) : getActionIndexApi8(event);
	}

	/**
	 * True when the image reaches or passes every view edge, so no background shows.
	 */
	private boolean isImageCoveringView() {
		return displayRect.left <= 0 && displayRect.top <= 0
				&& displayRect.right >= imageView.getWidth()
				&& displayRect.bottom >= imageView.getHeight();
	}

	/**
	 * Width at least equal to height counts as landscape, so a square image is landscape; the
	 * result is an ordinal compared against Orientation ordinals.
	 */
	private int getOrientation() {
		return imageView.getDrawable().getIntrinsicWidth() >= imageView
				.getDrawable().getIntrinsicHeight() ? Orientation.landscape
				.ordinal() : Orientation.vertical.ordinal();
	}

	private int getPointerIndexLegacy(MotionEvent event) {
		return event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private int getActionIndexApi8(MotionEvent event){
		return event.getActionIndex();
	}

	private PointF getViewCenter() {
		RectF viewRect = new RectF(0, 0, imageView.getWidth(),
				imageView.getHeight());
		return new PointF(viewRect.centerX(), viewRect.centerY());
	}

	/**
	 * Only the scale type changes; baseMatrix is refreshed at the next down event.
	 */
	public void resetToFitCenter() {
		imageView.setScaleType(ScaleType.FIT_CENTER);
	}
	public void setImageEventListener(ImageEventListener listener){
		this.listener = listener;
	}
	public void setZoomEnabled(boolean isEnabled) {
		this.zoomEnabled = isEnabled;
	}

	public void setDragEnabled(boolean isEnabled) {
		this.dragEnabled = isEnabled;
	}

	@Override
	public void onClick(View v) {
		if(listener != null) listener.onImageClick();
	}

	/**
	 * Toggles FIT_CENTER to CENTER, which shows the image unscaled; any other type, such as MATRIX
	 * after a pinch, also returns to FIT_CENTER.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (imageView.getScaleType() == ScaleType.FIT_CENTER) {
			imageView.setScaleType(ScaleType.CENTER);
			setInteracting(true);
		} else {
			imageView.setScaleType(ScaleType.FIT_CENTER);
			setInteracting(false);
		}
		if(listener != null) listener.onDoubleTap();
		logger.debug("onDoubleTap");
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		logger.debug("onDoubleTapEvent");
		return true;
	}

	/**
	 * Returning true makes onTouch report ACTION_DOWN as consumed, so the view keeps delivering
	 * the rest of the gesture here.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		logger.debug("onDown");
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		logger.debug("onFling");
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		logger.debug("onScroll");
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Fires only after the double-tap timeout passes with no second tap, so a double tap never
	 * also reports a single tap.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		logger.debug("onSingleTapConfirmed");
		if(listener != null) listener.onSingleTap();
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		logger.debug("onSingleTapUp");
		return true;
	}

	/**
	 * Events with more than two pointers are consumed without reaching the zoom logic or the
	 * detector; otherwise the custom handling runs before the detector sees the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // If pointer count is greater than two, ignore.  
		if (event.getPointerCount() > 2)
			return true;
		else 
			handleTouchAction(event);
		return gestureDetector.onTouchEvent(event);
	}
}
