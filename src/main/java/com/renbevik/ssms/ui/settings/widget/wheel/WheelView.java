/*
 * A vertical picker that draws all adapter items stacked at itemHeight steps and shifted by
 * scrollY. Dragging moves scrollY directly. On release the wheel either snaps to the nearest item
 * or runs a 250 ms smooth scroll and then schedules a snap through WheelScrollRunnable. Animated
 * positions arrive through onScrollTo, and getCurrentItemIndex maps scrollY back to an item.
 * onMeasure must run before drawing so the content height, baseline and highlight bands match the
 * measured size.
 */
package com.renbevik.ssms.ui.settings.widget.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.renbevik.ssms.AttrIds;
import com.renbevik.ssms.ui.settings.widget.wheel.adapter.WheelAdapter;
import com.renbevik.ssms.ui.settings.widget.wheel.util.ViewScaler;
import com.renbevik.ssms.ui.settings.widget.wheel.scroll.ScrollStep;
import com.renbevik.ssms.ui.settings.widget.wheel.scroll.ScrollableView;

import java.util.LinkedList;

public class WheelView extends ScrollableView implements View.OnClickListener
{
    /**
     * Item i is centred when scrollY equals -i * itemHeight, and clampScroll keeps the value
     * between -contentHeight and itemSpacing.
     */
    private float scrollY; // 偏移的距离
    private int gravity;
    private WheelAdapter adapter;
    private float contentHeight;

    private float itemSpacing; // 项之间的间距
    private float textSize; // 文字大小(包括文字)

    /**
     * Distance between consecutive item baselines, textSize plus itemSpacing, set once in
     * readAttributes.
     */
    private float itemHeight;

    private Paint textPaint;
    private Paint topPaint;
    private Paint bottomPaint;
    private Paint dividerPaint;

    private float baselineY; // 基线Y

    /**
     * middleTop and middleBottom bound the centre band drawn with bottomPaint; topBound and
     * bottomBound widen it by one itemHeight on each side for topPaint.
     */
    private float middleTop;
    private float middleBottom;
    private float topBound;
    private float bottomBound;

    private VelocityTracker velocityTracker;
    /**
     * Updated after every event, so ACTION_MOVE applies only the movement since the previous
     * event.
     */
    private float lastTouchY;

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Example with gravity 0, viewWidth 200, textWidth 60 and no padding: 100 - 30 = 70, so the
     * text spans 70 to 130. With another gravity and maxTextWidth 100: 100 - 50 + 100 - 60 = 90,
     * which puts every right edge at 150.
     */
    private float alignedX(float maxTextWidth, int viewWidth, float textWidth)
    {
        // gravity 为 0 时居中，否则在最宽文字范围内右对齐
        float alignedX = gravity == 0 ? viewWidth / 2 - textWidth / 2.0f + getPaddingLeft() - getPaddingRight()
                : viewWidth / 2 - maxTextWidth / 2.0f + maxTextWidth - textWidth + getPaddingLeft() - getPaddingRight();
        return alignedX;
    }

    /**
     * Each item is drawn at the same y, baselineY + scrollY, while the canvas moves down by
     * itemHeight after each one, so item i lands i * itemHeight lower. Callers save and restore
     * the canvas to undo the accumulated translation.
     */
    private void drawItems(Canvas canvas, Paint paint)
    {
        final float maxTextWidth = adapter.getMaxTextWidth(paint);
        final int itemsCount = adapter.getItemsCount();
        final int viewWidth = getMeasuredWidth();
        for (int i = 0; i < itemsCount; i++)
        {
            final String text = adapter.getItem(i);
            float textWidth = paint.measureText(text);
            final float alignedX = alignedX(maxTextWidth, viewWidth, textWidth);
            final float alignedY = baselineY + this.scrollY;
            canvas.drawText(text, alignedX, alignedY, paint);

            canvas.translate(0, itemHeight);
        }
    }

    private void readAttributes(AttributeSet attrs)
    {
        // 构造属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrIds.wheel);
        // Indexes into AttrIds.wheel: 0 spacing, 1 text colour, 2 top colour, 3 bottom colour, 4
        // divider colour, 5 text size, 6 gravity. Missing colours default to white, and a missing
        // size or spacing defaults to -1 before scaling.
        int textColor = typedArray.getColor(1, Color.WHITE); // 不需要缩放
        int topColor = typedArray.getColor(2, Color.WHITE); // 不需要缩放
        int bottomColor = typedArray.getColor(3, Color.WHITE); // 不需要缩放

        textSize = typedArray.getDimension(5, -1); // 需要缩放
        textSize = ViewScaler.scalePixel(textSize);
        final int dividerColor = typedArray.getColor(4, Color.WHITE); // 不需要缩放
        itemSpacing = typedArray.getDimension(0, -1);
        itemSpacing = ViewScaler.scalePixel(itemSpacing);
        // itemHeight is derived only here, so text size and spacing must be final at this point.
        itemHeight = textSize + itemSpacing;

        gravity = typedArray.getInt(6, -1);
        typedArray.recycle();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        // The top and bottom paints copy the text paint's size and anti-aliasing and differ only
        // in colour.
        topPaint = new TextPaint(textPaint);
        bottomPaint = new TextPaint(textPaint);

        topPaint.setColor(topColor);
        bottomPaint.setColor(bottomColor);

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    private void scheduleCenter(int delayMillis)
    {
        postDelayed(new WheelScrollRunnable(this), delayMillis);
    }

    private float itemOffset(int index)
    {
        return itemHeight * index;
    }

    private void updateBounds()
    {
        if (adapter != null && adapter.getItemsCount() > 0)
        {
            // Example: measured height 400, textSize 40 and spacing 20 give middleTop 180,
            // middleBottom 230, topBound 120 and bottomBound 290.
            this.middleTop = getMeasuredHeight() / 2 - textSize / 2.0f;
            this.middleBottom = middleTop + textSize + itemSpacing / 2.0f;
            this.topBound = middleTop - itemHeight;
            this.bottomBound = middleBottom + itemHeight;
        }
    }

    private int getCurrentY()
    {
        // Gives the positive offset used as the start position of fling animations.
        return (int) -scrollY;
    }

    private void fling()
    {
        // 计算速度
        velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());

        // Velocity is in pixels per second, capped at the system maximum. Example: yVelocity 2000
        // gives velocity 2000 / 1000 * 250 = 500. The sign is -1 and max is |scrollY|, so with
        // scrollY -300 the distance is -300.
        final float yVelocity = velocityTracker.getYVelocity();
        final int startY = getCurrentY();
        final int velocity = (int) (yVelocity / 1000 * 250);
        final int sign = yVelocity > 0 ? -1 : 1;
        // max limits travel to the space left toward the first item on a downward fling, or toward
        // the end of the content on an upward one.
        int max = (int) (yVelocity > 0 ? Math.abs(scrollY) : contentHeight - Math.abs(scrollY));
        int distance = sign * Math.min(Math.abs(velocity), max);

        // 速度小于最小滑动速度时直接回到当前项中间，否则先惯性滑动再回到中间
        if (Math.abs(yVelocity) < ViewConfiguration.getMinimumFlingVelocity())
        {
            scrollToCenter();
        }
        else
        {
            smoothScrollBy(0, startY, 0, distance, 250);
            // The snap fires when the 250 ms animation is due to end.
            scheduleCenter(250);
        }
    }

    final void scrollToCenter()
    {
        // 移动到当前中间
        final int curIndex = getCurrentItemIndex();
        // Example: itemHeight 60 and scrollY -130 give index 2 (130 / 60 = 2, and the remainder 10
        // is under 30), so the target offset is 120.
        final int centerY = (int) itemOffset(curIndex);
        smoothScrollTo(0, -(int) scrollY, 0, centerY, 250);
    }

    private void clampScroll()
    {
        // The list may overshoot the first item by at most itemSpacing and stops once it has
        // scrolled the full content height.
        if (scrollY > itemSpacing)
        {
            scrollY = itemSpacing;
        }
        else if (scrollY < -contentHeight)
        {
            scrollY = -contentHeight;
        }
    }

    @Override
    protected void init()
    {
        super.init();
        setInterpolator(new DecelerateInterpolator());
        // The tracker is obtained once and reused across all gestures.
        velocityTracker = VelocityTracker.obtain();
    }

    public void scrollToItem(int index)
    {
        // Jumps without animation or clamping, so the caller must pass an index within the
        // adapter's range.
        this.scrollY = -itemOffset(index);
        redraw();
    }

    @Override
    public void onScrollTo(int x, int y)
    {
        this.scrollY = y;
        clampScroll();
    }

    /**
     * 更新内容高度
     */
    public void updateContentHeight()
    {
        if (null != adapter && adapter.getItemsCount() > 0)
        {
            final int itemsCount = adapter.getItemsCount();
            // Example: 5 items, textSize 40, spacing 20 give 5 * 40 + 4 * 20 = 280. baselineY
            // places the first item's text top at the vertical centre minus half the text size,
            // converted to a baseline with the font's negative top metric.
            contentHeight = itemsCount * textSize + (itemsCount - 1) * itemSpacing;
            baselineY = -textPaint.getFontMetrics().top + getMeasuredHeight() / 2 - textSize / 2.0f;
        }
    }

    public int getCurrentItemIndex()
    {
        // A positive scrollY means the list is pulled past the first item.
        if (scrollY > 0)
        {
            return 0;
        }

        int index = (int) (Math.abs(scrollY) / itemHeight);
        int mod = (int) (Math.abs(scrollY) % itemHeight);
        // Rounds to the nearest item: the remainder is truncated to an int, and a remainder above
        // half an item height moves to the next index.
        if (mod > itemHeight / 2.0f)
        {
            index++;
        }

        // Overscroll past the end still returns the last valid index.
        if (index > adapter.getItemsCount() - 1)
        {
            index = adapter.getItemsCount() - 1;
        }
        return index;
    }

    public String getCurrentItemString()
    {
        return adapter.getItem(getCurrentItemIndex());
    }

    public int getCurrentValue()
    {
        return adapter.getValue(getCurrentItemIndex());
    }

    @Override
    public void onClick(View view)
    {
        LinkedList<ScrollStep> scrollDatas = new LinkedList<ScrollStep>();
        // Runs these four scroll steps in order, ending with create(0, 0). The wheel is not its own
        // click listener, so a tap does not run them.
        ScrollStep scrollStep11 = ScrollStep.create(200, 200, 2000);
        ScrollStep scrollStep12 = ScrollStep.create(-200, -200);
        ScrollStep scrollStep13 = ScrollStep.create(200, -200);
        ScrollStep scrollStep14 = ScrollStep.create(0, 0);
        scrollDatas.add(scrollStep11);
        scrollDatas.add(scrollStep12);
        scrollDatas.add(scrollStep13);
        scrollDatas.add(scrollStep14);
        runScrollSteps(scrollDatas);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Draws the list three times: all items with textPaint, then the band from topBound to
        // bottomBound with topPaint, then the middle band with bottomPaint, so each later paint
        // covers the items near the centre.
        if (adapter != null && adapter.getItemsCount() > 0)
        {
            canvas.save();
            drawItems(canvas, textPaint);
            canvas.restore();

            canvas.save();
            canvas.clipRect(new Rect(0, (int) topBound, getMeasuredWidth(), (int) bottomBound));
            drawItems(canvas, topPaint);
            canvas.restore();

            canvas.save();
            canvas.clipRect(new Rect(0, (int) middleTop, getMeasuredWidth(), (int) middleBottom));
            drawItems(canvas, bottomPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The bounds and baseline depend on the measured height, so they are recomputed after
        // every measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateContentHeight();
        updateBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        int action = event.getAction();

        // Every event is fed to the tracker before it is handled, so the release velocity includes
        // the final movement.
        velocityTracker.addMovement(event);

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // A touch down halts any running animation so dragging starts from the current
                // position.
                stopScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                final float y = event.getY();
                // Example: lastTouchY 300 and y 280 give deltaY -20, which moves the list up by 20
                // px.
                int deltaY = (int) (y - lastTouchY);
                scrollY = scrollY + deltaY;
                clampScroll();
                redraw();

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // Cancel, outside and up all end the drag with a fling or a snap.
                fling();
                break;
        }
        lastTouchY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setAdapter(WheelAdapter adapter)
    {
        // adapter must be non-null because it is dereferenced after redraw to register this wheel.
        // Content height waits for the next measure pass.
        this.adapter = adapter;
        redraw();
        this.adapter.setWheelView(this);
    }

    public void setCurrentValue(int duration)
    {
        // The adapter maps the value to an item index, and the wheel jumps there without
        // animation.
        int index = adapter.getIndex(duration);
        scrollToItem(index);
    }

    public void setStartValue(int duration)
    {
        // Only the adapter is changed and notified; the wheel's scroll position is left as it is.
        adapter.setMinValue(duration);
        adapter.notifyDataChanged();
    }
}
