/*
 * Turns touch events on an ImageView into pinch zoom, one-finger panning, a double-tap zoom toggle
 * and tap or long-press callbacks. onTouch passes each event with at most two pointers first to
 * handleTouchAction, which snapshots the current image matrix into baseMatrix and its mapped
 * bounds into contentBounds at every down and up, and then to a GestureDetector for taps. Move
 * events build workMatrix from baseMatrix plus the gesture's scale or translation and apply it. On
 * release settleImage re-centres or snaps the image, or restores FIT_CENTER, through delayed
 * runnables that read this handler's fields. Zooms, pans, double-taps and settling write the
 * shared static interaction flag.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.renbevik.ssms.utils.Logger;

public class PictureTouchHandler implements OnTouchListener,
        GestureDetector.OnGestureListener, OnDoubleTapListener, OnClickListener
{

    GestureDetector gestureDetector;

    ImageView imageView;

    PictureViewListener listener;

    Logger logger = new Logger("ImageViewHandler", true);

    /**
     * Image matrix captured at the last down, pointer down, pointer up or up; every gesture
     * transform is applied on top of this snapshot, not compounded per move event.
     */
    Matrix baseMatrix = new Matrix();

    /**
     * baseMatrix plus the current gesture's transform; also read later by MatrixApplyRunnable.
     */
    Matrix workMatrix = new Matrix();

    float startSpacing;

    float downX, downY;

    int animDuration;

    /**
     * Drawable bounds mapped through baseMatrix, refreshed together with baseMatrix and read by
     * isContentInside, coversView and settleImage.
     */
    RectF contentBounds;

    private boolean scaleEnabled = true;

    private boolean panEnabled = true;

    private LongPressListener longPressListener;

    /**
     * Registers itself as the view's touch listener and starts in FIT_CENTER, so panning stays
     * disabled until a double-tap or pinch changes the scale type.
     */
    public PictureTouchHandler(final ImageView imageView, LongPressListener longPressListener)
    {
        this.longPressListener = longPressListener;
        this.imageView = imageView;
        this.imageView.setOnTouchListener(this);
        this.imageView.setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(this.imageView.getContext(), this);
        gestureDetector.setOnDoubleTapListener(this);

        animDuration = imageView.getContext().getResources()
                .getInteger(android.R.integer.config_shortAnimTime);
    }

    private float spacing(MotionEvent event)
    {
        // Distance between the first two pointers, e.g. (0,0) and (30,40) give 50; the event must
        // carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void postOnView(Runnable action)
    {
        // Runs the action 100 ms later on the view's message queue.
        imageView.postDelayed(action, 100);
    }

    /**
     * Tells whether shifting the snapshot by translateX would open a gap at the left or right view
     * edge; e.g. view width 1000, mapped left -300 right 1300, translateX 400 moves left to 100,
     * so true.
     */
    private boolean hasHorizontalOverflow(float translateX)
    {
        Matrix transMatrix = new Matrix();
        transMatrix.set(baseMatrix);
        transMatrix.postTranslate(translateX, 0);

        float imgWidth = imageView.getDrawable().getIntrinsicWidth();
        float imgHeight = imageView.getDrawable().getIntrinsicHeight();
        RectF contentBounds = new RectF(0, 0, imgWidth, imgHeight);
        transMatrix.mapRect(contentBounds);

        return contentBounds.left > 0 || contentBounds.right < imageView.getWidth();
    }

    /**
     * Same test as the single-axis checks but for both axes at once, true if any of the four edges
     * would show a gap.
     */
    private boolean hasOverflow(float translateX, float translateY)
    {
        Matrix transMatrix = new Matrix();
        transMatrix.set(baseMatrix);
        transMatrix.postTranslate(translateX, translateY);

        float imgWidth = imageView.getDrawable().getIntrinsicWidth();
        float imgHeight = imageView.getDrawable().getIntrinsicHeight();
        RectF contentBounds = new RectF(0, 0, imgWidth, imgHeight);
        transMatrix.mapRect(contentBounds);

        return contentBounds.left > 0 || contentBounds.top > 0
                || contentBounds.right < imageView.getWidth()
                || contentBounds.bottom < imageView.getHeight();
    }

    /**
     * Scales relative to the spacing captured at ACTION_POINTER_DOWN, so start 200 and current 300
     * give 1.5 about the view centre.
     */
    private void handleZoom(MotionEvent event)
    {
        if (scaleEnabled)
        {
            if (listener != null)
            {
                listener.onZoomStart();
            }

            setInteracting(true);

            // Matrix mode is required for setImageMatrix to take effect.
            imageView.setScaleType(ScaleType.MATRIX);

            float endSpacing = spacing(event);
            // Skips the frame when the fingers are 10 px apart or closer, keeping the scale from
            // collapsing toward zero.
            if (endSpacing > 10f)
            {
                workMatrix.set(baseMatrix);
                float scale = endSpacing / startSpacing;
                workMatrix.postScale(scale, scale, getViewCenter().x, getViewCenter().y);
                imageView.setImageMatrix(workMatrix);
            }
        }
    }

    /**
     * True only when the content lies strictly inside all four view edges, i.e. smaller than the
     * view on both axes.
     */
    private boolean isContentInside()
    {
        return contentBounds.left > 0 && contentBounds.top > 0
                && contentBounds.right < imageView.getWidth()
                && contentBounds.bottom < imageView.getHeight();
    }

    /**
     * Vertical counterpart of hasHorizontalOverflow, checking only top and bottom gaps.
     */
    private boolean hasVerticalOverflow(float translateY)
    {
        Matrix transMatrix = new Matrix();
        transMatrix.set(baseMatrix);
        transMatrix.postTranslate(0, translateY);

        float imgWidth = imageView.getDrawable().getIntrinsicWidth();
        float imgHeight = imageView.getDrawable().getIntrinsicHeight();
        RectF contentBounds = new RectF(0, 0, imgWidth, imgHeight);
        transMatrix.mapRect(contentBounds);

        return contentBounds.top > 0 || contentBounds.bottom < imageView.getHeight();
    }

    /**
     * Bounds of the drawable's intrinsic size mapped through baseMatrix; needs a drawable to be
     * set.
     */
    private RectF getDisplayRect()
    {
        float imgWidth = imageView.getDrawable().getIntrinsicWidth();
        float imgHeight = imageView.getDrawable().getIntrinsicHeight();
        RectF contentBounds = new RectF(0, 0, imgWidth, imgHeight);
        baseMatrix.mapRect(contentBounds);

        return contentBounds;
    }

    /**
     * Single-finger drag measured from downX/downY against the baseMatrix snapshot.
     */
    private void handleScroll(MotionEvent event)
    {
        if (panEnabled)
        {
            if (listener != null)
            {
                listener.onDragStart();
            }

            // In FIT_CENTER nothing is panned; panning begins only after a double-tap to CENTER or
            // a pinch to MATRIX.
            if (imageView.getScaleType() != ScaleType.FIT_CENTER)
            {
                // When leaving another mode, seeds the view with the snapshot taken at touch down
                // so the switch starts from that captured position.
                if (imageView.getScaleType() != ScaleType.MATRIX)
                {
                    imageView.setImageMatrix(baseMatrix);
                }
                imageView.setScaleType(ScaleType.MATRIX);
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                // Movements within the platform touch slop are ignored so taps do not shift the
                // image.
                if (distance > ViewConfiguration.get(imageView.getContext()).getScaledTouchSlop())
                {
                    // Content at least as large as the view moves on both axes, but only if no
                    // edge would show a gap; otherwise the frame leaves the image where it is and
                    // clears the flag.
                    if (coversView())
                    {
                        if (hasOverflow(deltaX, deltaY))
                        {
                            setInteracting(false);
                        }
                        else
                        {
                            workMatrix.set(baseMatrix);
                            workMatrix.postTranslate(deltaX, deltaY);
                            imageView.setImageMatrix(workMatrix);
                            setInteracting(true);
                        }
                    }
                    else
                    {
                        // Content smaller than the view on some side pans only along its long
                        // axis, again refusing moves that would open a gap on that axis.
                        if (getOrientation() == Orientation.landscape.ordinal())
                        {
                            // horizontal scroll
                            if (hasHorizontalOverflow(deltaX))
                            {
                                setInteracting(false);
                            }
                            else
                            {
                                workMatrix.set(baseMatrix);
                                workMatrix.postTranslate(deltaX, 0);
                                imageView.setImageMatrix(workMatrix);
                                setInteracting(true);
                            }
                        }
                        else if (getOrientation() == Orientation.vertical.ordinal())
                        {
                            // vertical scroll
                            if (hasVerticalOverflow(deltaY))
                            {
                                setInteracting(false);
                            }
                            else
                            {
                                workMatrix.set(baseMatrix);
                                workMatrix.postTranslate(0, deltaY);
                                imageView.setImageMatrix(workMatrix);
                                setInteracting(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the shared static flag, so every handler instance shares one value.
     */
    void setInteracting(boolean interacting)
    {
        InteractionState.interacting = interacting;
    }

    /**
     * Runs after a finger lifts: content fully inside the view is reset to FIT_CENTER; content
     * that covers the view is left alone; otherwise it is centred on the short axis and snapped to
     * an edge on the long axis.
     */
    private void settleImage()
    {
        float translateX = 0, translateY = 0, finalTranslateX = 0, finalTranslateY = 0;

        // Keeps the flag set until the reset runs 100 ms later.
        if (isContentInside())
        {
            setInteracting(true);
            postOnView(new ResetScaleRunnable(this));
            return;
        }
        else
        {
            if (!coversView())
            {
                RectF viewBounds = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());

                if (getOrientation() == Orientation.landscape.ordinal())
                {
                    // vertical translate
                    translateY = viewBounds.centerY() - contentBounds.centerY();

                    // Example with view width 1000: content left 50, right 900 gives overflows 50
                    // and 100, so finalTranslateX is -50; content left -200, right 800 gives 200
                    // and 200, and the tie picks 1000 - 800 = 200.
                    if (contentBounds.left > 0 || contentBounds.right < viewBounds.right)
                    {
                        // horizontal overflow
                        float leftOverflow = Math.abs(contentBounds.left);
                        float rightOverflow = Math.abs(contentBounds.right - viewBounds.right);

                        if (leftOverflow >= rightOverflow)
                        {
                            // settle to right
                            finalTranslateX = viewBounds.right - contentBounds.right;
                        }
                        else
                        {
                            // settle to left
                            finalTranslateX = -contentBounds.left;
                        }
                    }
                }
                else
                {
                    // horizontal translate
                    translateX = viewBounds.centerX() - contentBounds.centerX();

                    if (contentBounds.top > 0 || contentBounds.bottom < viewBounds.bottom)
                    {
                        // vertical overflow
                        float topOverflow = Math.abs(contentBounds.top);
                        float bottomOverflow = Math.abs(contentBounds.bottom - viewBounds.bottom);

                        // Ties go to the bottom branch, mirroring the horizontal case.
                        if (topOverflow >= bottomOverflow)
                        {
                            // settle to bottom
                            finalTranslateY = viewBounds.bottom - contentBounds.bottom;
                        }
                        else
                        {
                            // settle to top
                            finalTranslateY = -contentBounds.top;
                        }
                    }
                }

                // Both translations are added to the snapshot, not to the matrix currently shown.
                workMatrix.set(baseMatrix);

                // translate the earlier part
                // to align centerX or centerY
                workMatrix.postTranslate(translateX, translateY);

                // translate the last part to
                // settle at proper edge
                workMatrix.postTranslate(finalTranslateX, finalTranslateY);

                // apply the matrix
                postOnView(new MatrixApplyRunnable(this));
            }
        }
    }

    private void handleTouchAction(MotionEvent event)
    {
        // Masking strips the pointer-index bits so pointer down and up events match their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {

            case MotionEvent.ACTION_DOWN:
                logger.debug("ACTION_DOWN");
                // Start point and snapshot for a one-finger pan.
                downX = event.getX(getPointerIndex(event));
                downY = event.getY(getPointerIndex(event));
                baseMatrix.set(imageView.getImageMatrix());
                contentBounds = getDisplayRect(); // update
                // contentBounds
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                logger.debug("ACTION_POINTER_DOWN");
                downX = event.getX(getPointerIndex(event));
                downY = event.getY(getPointerIndex(event));
                baseMatrix.set(imageView.getImageMatrix());
                contentBounds = getDisplayRect(); // update
                // contentBounds
                startSpacing = spacing(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                logger.debug("ACTION_POINTER_UP");
                // Re-bases on the finger still down (index 1 if pointer 0 lifted, else 0), so a
                // following one-finger drag measures from where it is now.
                int index = getPointerIndex(event) == 0 ? 1 : 0;
                downX = event.getX(index);
                downY = event.getY(index);
                // Takes the pinched result as the new base before settling.
                baseMatrix.set(imageView.getImageMatrix());
                contentBounds = getDisplayRect(); // update
                // contentBounds
                settleImage();
                break;

            case MotionEvent.ACTION_MOVE:
                // Exactly two pointers zoom and one pans; onTouch already filters out more than
                // two.
                if (event.getPointerCount() == 2)
                {
                    // zoom case
                    handleZoom(event);
                }
                else if (event.getPointerCount() == 1)
                {
                    // scroll case
                    handleScroll(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                logger.debug("ACTION_UP");
                // Captures the final transform so settleImage works from what is displayed.
                baseMatrix.set(imageView.getImageMatrix());
                contentBounds = getDisplayRect(); // update
                // contentBounds
                settleImage();
                break;
        }
    }

    /**
     * Both paths give the index of the pointer that changed; API 7 and below decode it from the
     * action bits.
     */
    private int getPointerIndex(MotionEvent event)
    {
        if (Build.VERSION.SDK_INT <= 7)
        {
            return getPointerIndexLegacy(event);
        }
        else
        {
            return getPointerIndexModern(event);
        }
    }

    /**
     * True when the content reaches or passes all four view edges; inclusive comparisons, unlike
     * isContentInside.
     */
    private boolean coversView()
    {
        return contentBounds.left <= 0 && contentBounds.top <= 0
                && contentBounds.right >= imageView.getWidth()
                && contentBounds.bottom >= imageView.getHeight();
    }

    /**
     * Square drawables count as landscape, e.g. 800x800.
     */
    private int getOrientation()
    {
        float width = imageView.getDrawable().getIntrinsicWidth();
        float height = imageView.getDrawable().getIntrinsicHeight();
        return width >= height ? Orientation.landscape.ordinal() : Orientation.vertical
                .ordinal();
    }

    private int getPointerIndexLegacy(MotionEvent event)
    {
        return (event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
    }

    @TargetApi(8)
    private int getPointerIndexModern(MotionEvent event)
    {
        return event.getActionIndex();
    }

    private PointF getViewCenter()
    {
        RectF viewBounds = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
        return new PointF(viewBounds.centerX(), viewBounds.centerY());
    }

    /**
     * Returns to fit-centre display, after which handleScroll stops panning.
     */
    public void resetScaleType()
    {
        imageView.setScaleType(ScaleType.FIT_CENTER);
    }

    public void setListener(PictureViewListener listener)
    {
        this.listener = listener;
    }

    public void setScaleEnabled(boolean scaleEnabled)
    {
        this.scaleEnabled = scaleEnabled;
    }

    public void setPanEnabled(boolean panEnabled)
    {
        this.panEnabled = panEnabled;
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            listener.onImageClick();
        }
    }

    /**
     * Toggles between fitted and unscaled centred display; from MATRIX mode after a pinch it also
     * returns to FIT_CENTER.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        if (imageView.getScaleType() == ScaleType.FIT_CENTER)
        {
            imageView.setScaleType(ScaleType.CENTER);
            setInteracting(true);
        }
        else
        {
            imageView.setScaleType(ScaleType.FIT_CENTER);
            setInteracting(false);
        }
        if (listener != null)
        {
            listener.onDoubleTapped();
        }

        logger.debug("onDoubleTap");
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        logger.debug("onDoubleTapEvent");
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        logger.debug("onDown");
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        logger.debug("onFling");
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        // Forwards to the listener given at construction, together with this handler's ImageView.
        longPressListener.onLongPress(e, imageView);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        logger.debug("onScroll");
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        logger.debug("onSingleTapConfirmed");
        if (listener != null)
        {
            listener.onSingleTap();
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        logger.debug("onSingleTapUp");
        return true;
    }

    /**
     * Events with three or more pointers are consumed without updating matrices or the gesture
     * detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getPointerCount() > 2)
        {
            return true;
        }
        else
        {
            // The local state machine runs before the detector, and the detector's return value
            // decides whether the event is consumed.
            handleTouchAction(event);
            return gestureDetector.onTouchEvent(event);
        }
    }
}
