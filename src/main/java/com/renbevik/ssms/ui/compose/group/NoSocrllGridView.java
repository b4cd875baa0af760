package com.renbevik.ssms.ui.compose.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoSocrllGridView extends GridView
{
  public NoSocrllGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  // Measure at full content height so the grid never scrolls inside a scrolling parent
  public void onMeasure(int paramInt1, int paramInt2)
  {
    // 536870911 is Integer.MAX_VALUE >> 2 and -2147483648 is MeasureSpec.AT_MOST, an effectively
    // unbounded height limit.
    super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
  }
}
