package com.renbevik.ssms.ui.compose.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView
{
  public NoScrollGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  // Measure at full content height so the grid never scrolls inside a scrolling parent
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Integer.MAX_VALUE >> 2 with AT_MOST is an effectively unbounded height limit.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
  }
}
