/*
 * Handles touches on FLKImageView: a press snapshots the matrix, a move pans the image within
 * bounds, and a release with little movement counts as a click. It works directly on the view's
 * package-private matrix, savedMatrix, startPoint and touchMode.
 */
package com.renbevik.ssms.ui.component;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {

  final FLKImageView view;

  ImageTouchListener(FLKImageView view) {
    this.view = view;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    TouchEventWrapper event_ = TouchEventWrapper.wrap(event);
    switch (event_.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        view.savedMatrix.set(view.matrix);
        view.startPoint.set(event_.getX(), event_.getY());
        view.touchMode = 1;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        break;
      case MotionEvent.ACTION_UP:
        // A release within 8 pixels of the press on both axes is treated as a tap.
        final int dx = (int) Math.abs(event_.getX() - view.startPoint.x);
        final int dy = (int) Math.abs(event_.getY() - view.startPoint.y);
        if (dx < 8 && dy < 8) {
          view.performClick();
        }
        // falls through: a released finger always ends the drag
      case MotionEvent.ACTION_POINTER_UP:
        // With touchMode at 0, further moves do not pan.
        view.touchMode = 0;
        break;
      case MotionEvent.ACTION_MOVE:
        if (view.touchMode == 1) {
          // Restarting from the snapshot makes the offset the total distance moved since
          // touch-down.
          view.matrix.set(view.savedMatrix);

          final float matrixValues[] = new float[9];
          view.matrix.getValues(matrixValues);

          int translateX = (int) (event_.getX() - view.startPoint.x);

          // If the image is narrower than the view, there is no horizontal pan. Otherwise the
          // offset is clamped so that neither edge leaves the view: with MTRANS_X at -100 and a
          // drag of +150, the left edge would reach 50, so the offset becomes 100.
          if (view.imageWidth * matrixValues[Matrix.MSCALE_X] < view.getWidth()) {
            translateX = 0;
          } else {
            if (translateX > 0 && matrixValues[Matrix.MTRANS_X] + translateX > 0) {
              translateX = (int) (0 - matrixValues[Matrix.MTRANS_X]);
            }

            if (translateX < 0 && matrixValues[Matrix.MTRANS_X] + translateX
                + view.imageWidth * matrixValues[Matrix.MSCALE_X] < view.getWidth()) {
              translateX = (int) (view.getWidth() - matrixValues[Matrix.MTRANS_X]
                  - view.imageWidth * matrixValues[Matrix.MSCALE_X]);
            }
          }

          int translateY = (int) (event_.getY() - view.startPoint.y);

          // The same clamp is applied vertically.
          if (view.imageHeight * matrixValues[Matrix.MSCALE_Y] >= view.getHeight()) {
            if (translateY > 0 && (matrixValues[Matrix.MTRANS_Y] + translateY) > 0) {
              translateY = (int) (0 - matrixValues[Matrix.MTRANS_Y]);
            }
            if (translateY < 0 && (matrixValues[Matrix.MTRANS_Y] + translateY
                + view.imageHeight * matrixValues[Matrix.MSCALE_Y]) < view.getHeight()) {
              translateY = (int) (view.getHeight() - matrixValues[Matrix.MTRANS_Y]
                  - view.imageHeight * matrixValues[Matrix.MSCALE_Y]);
            }
          } else {
            translateY = 0;
          }

          view.matrix.postTranslate(translateX, translateY);
        }
    }

    // The matrix is applied after every event, not only after moves.
    view.setImageMatrix(view.matrix);

    // Consuming each event keeps the rest of the gesture arriving here.
    return true;
  }
}
