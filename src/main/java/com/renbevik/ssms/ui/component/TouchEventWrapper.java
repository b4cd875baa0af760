/*
 * Thin wrapper over a MotionEvent that exposes its action and first-pointer coordinates; wrap
 * tries the TouchEventWrapperV5 subclass and falls back to this base class if that throws
 * VerifyError.
 */
package com.renbevik.ssms.ui.component;

import android.view.MotionEvent;

public class TouchEventWrapper {
  protected MotionEvent event;

  protected TouchEventWrapper(MotionEvent event) {
    this.event = event;
  }

  public static TouchEventWrapper wrap(MotionEvent event) {
    TouchEventWrapper result;
    try {
      result = new TouchEventWrapperV5(event);
    } catch (VerifyError e) {
      result = new TouchEventWrapper(event);
    }
    return result;
  }

  public int getAction() {
    return event.getAction();
  }

  public float getX() {
    return event.getX();
  }

  public float getY() {
    return event.getY();
  }
}
