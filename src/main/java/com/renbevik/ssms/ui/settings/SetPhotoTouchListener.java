/*
 * Turns touch events on the photo view into changes of activity.matrix, applied to activity.src
 * after every event. mode records the current gesture, and oldDist the finger spacing when the
 * second finger went down. Lifting the second finger also copies the matrix's horizontal scale
 * into activity.scale.
 */
package com.renbevik.ssms.ui.settings;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A one-finger drag pans and a two-finger pinch zooms. Both rebuild activity.matrix from the
 * matrix saved when the gesture began.
 */
class SetPhotoTouchListener implements View.OnTouchListener {

  final SetPhotoActivity activity;

  // 移动模式
  private static final int MOVE_MODE_NONE = 0;
  private static final int MOVE_MODE_SIMPLE_MOVE = 1;
  private static final int MOVE_MODE_ZOOM_RELATIVE = 2;

  private int mode;
  private PointF startPoint;
  private PointF downPoint;
  private Matrix savedMatrix;

  private float oldDist;

  SetPhotoTouchListener(SetPhotoActivity activity) {
    this.activity = activity;
    startPoint = new PointF();
    savedMatrix = new Matrix();
    mode = MOVE_MODE_NONE;
    oldDist = 0f;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
    case MotionEvent.ACTION_DOWN:
      mode = MOVE_MODE_SIMPLE_MOVE;
      savedMatrix.set(activity.src.getImageMatrix());
      startPoint.set(event.getX(), event.getY());
      break;
    case MotionEvent.ACTION_MOVE:
      if (mode == MOVE_MODE_SIMPLE_MOVE) {
        // Offset is measured from the touch-down point, so a finger that went down at (100,200)
        // and is now at (130,180) translates the saved matrix by (30,-20).
        float tox = event.getX() - startPoint.x;
        float toy = event.getY() - startPoint.y;
        int toX = (int) (tox / 50);
        int toY = (int) (toy / 50);
        int[] location = { 0, 0 };
        activity.src.getLocationInWindow(location);
        activity.matrix.set(savedMatrix);
        activity.matrix.postTranslate(tox, toy);
      } else if (mode == MOVE_MODE_ZOOM_RELATIVE) {
        float newSpace = SetPhotoActivity.spacing(event);
        if (newSpace > 10f) {
          // Example: fingers 200 px apart at the start and now 300 px apart give scale 1.5 around
          // the midpoint recorded when the second finger went down.
          float scale = newSpace / oldDist;
          activity.matrix.set(savedMatrix);
          activity.matrix.postScale(scale, scale, downPoint.x,
              downPoint.y);
        }
      }
      break;
    case MotionEvent.ACTION_UP:
      float tox = event.getX() - startPoint.x;
      float toy = event.getY() - startPoint.y;
      mode = MOVE_MODE_NONE;
      break;
    case MotionEvent.ACTION_POINTER_DOWN:
      oldDist = SetPhotoActivity.spacing(event);
      // Fingers 10 px or closer never enter zoom mode, which keeps oldDist away from zero as a
      // divisor.
      if (oldDist > 10f) {
        mode = MOVE_MODE_ZOOM_RELATIVE;
        downPoint = SetPhotoActivity.midPoint(event);
        savedMatrix.set(activity.src.getImageMatrix());
      }
      break;
    case MotionEvent.ACTION_POINTER_UP:
      float[] values = new float[9];
      activity.matrix.getValues(values);
      activity.scale = values[0];
      mode = MOVE_MODE_NONE;
      break;
    }
    activity.src.setImageMatrix(activity.matrix);
    // Returning true keeps this view receiving the rest of each gesture.
    return true;
  }

}
