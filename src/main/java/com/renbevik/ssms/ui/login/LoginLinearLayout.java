/*
 * LinearLayout subclass inflated from XML through the two-argument constructor; it keeps its
 * context and passes size changes straight to the parent class.
 */
package com.renbevik.ssms.ui.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renbevik.ssms.utils.Logger;

public class LoginLinearLayout extends LinearLayout {

  public static int sizeThreshold = 350;
  Context context;
  Logger logger = new Logger("LoginLinearLayout", true);

  public LoginLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }
}
