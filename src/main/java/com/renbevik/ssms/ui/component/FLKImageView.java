/*
 * Shows a bitmap through an image matrix, fitted and centred in the view with optional rotation,
 * and lets the user pan it and zoom it in steps. fitToView rebuilds the matrix from scratch and
 * runs from onMeasure, setImage and each zoom step. ImageTouchListener then pans that same matrix
 * through the package-private fields savedMatrix, startPoint, touchMode and
 * imageWidth/imageHeight.
 */
package com.renbevik.ssms.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.renbevik.ssms.utils.Logger;

public class FLKImageView extends ImageView {
  private static final Logger logger = new Logger("FLKImageView", true);

  Context context;
  Matrix matrix = new Matrix();
  /**
   * Copy taken at touch-down, so each drag step restarts from it instead of stacking offsets.
   */
  Matrix savedMatrix = new Matrix();

  int imageWidth;
  int imageHeight;

  int touchMode = 0;
  PointF startPoint = new PointF();
  PointF midPoint = new PointF();

  float baseScale = 1f;
  private int degree = 0;
  ZoomControls zoomControls;

  Bitmap bitmap = null;

  /**
   * Factor applied to the view size before fitting: each zoomIn multiplies it by 1.5, and each
   * zoomOut divides it by 1.5.
   */
  float scale = 1;

  final int minZoom = 0;
  final int maxZoom = 3;

  float zoomLevel = 0;

  public FLKImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FLKImageView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Greys out zoom-out at level 0 and zoom-in at level 3, and enables both in between; zoomLevel
   * itself is not clamped here.
   */
  final void updateZoomControls() {
    if (zoomControls == null) {
      return;
    }

    if (zoomLevel == minZoom) {
      zoomControls.setIsZoomOutEnabled(false);
    } else if (zoomLevel == maxZoom) {
      zoomControls.setIsZoomInEnabled(false);
    } else {
      zoomControls.setIsZoomOutEnabled(true);
      zoomControls.setIsZoomInEnabled(true);
    }
  }

  public void zoomOut() {
    zoomLevel--;

    final float[] matrixValues = new float[9];
    matrix.getValues(matrixValues);

    scale /= 1.5f;

    fitToView((int) ((float) getWidth() * scale), (int) ((float) getHeight() * scale));
  }

  public void setZoomControls(ZoomControls zoomControls) {
    this.zoomControls = zoomControls;
    zoomControls.setIsZoomInEnabled(true);
    zoomControls.setIsZoomOutEnabled(false);

    zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
    zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
  }

  public void zoomIn() {
    zoomLevel++;

    final float[] matrixValues = new float[9];
    matrix.getValues(matrixValues);

    scale *= 1.5f;

    fitToView((int) ((float) getWidth() * scale), (int) ((float) getHeight() * scale));
  }

  /**
   * The MATRIX scale type is what makes setImageMatrix control how the image is drawn.
   */
  private void init(Context context) {
    super.setClickable(true);
    this.context = context;
    matrix.setTranslate(1f, 1f);
    setScaleType(ScaleType.MATRIX);
    setImageMatrix(matrix);
    setOnTouchListener(new ImageTouchListener(this));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Refits at the measured size on every measure pass, which replaces any pan.
    fitToView(getMeasuredWidth(), getMeasuredHeight());
  }

  public void setDegree(int degree) {
    // Only stored; the rotation takes effect at the next fitToView.
    this.degree = degree;
  }

  public void setImage(Bitmap bitmap) {
    super.setImageBitmap(bitmap);

    if (bitmap != null) {
      this.bitmap = bitmap;
      imageWidth = bitmap.getWidth();
      imageHeight = bitmap.getHeight();

      // Before the first layout the measured size is 0, so fitting waits for onMeasure.
      if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
        fitToView(getMeasuredWidth(), getMeasuredHeight());
      }
    }
  }

  private void fitToView(int width, int height) {
    if (bitmap == null) {
      return;
    }

    int bw;
    int bh;

    if (degree == 90 || degree == 270) {
      bw = bitmap.getHeight();
      bh = bitmap.getWidth();
    } else {
      bw = bitmap.getWidth();
      bh = bitmap.getHeight();
    }

    float scale;
    // Picks the smaller ratio so the whole image fits: a 300x300 bitmap in a 600x800 view gives
    // 800/300 >= 600/300, so scale = 2.
    if ((float) height / bh >= (float) width / bw) {
      scale = ((float) width) / bw;
    } else {
      scale = ((float) height) / bh;
    }

    matrix.reset();
    savedMatrix.set(matrix);
    matrix.set(savedMatrix);

    // At 90 or 270, rotating about the centre leaves the box off the origin: a 400x200 bitmap at
    // 90 spans x 100..300 and y -100..300, and the shift of (-100, 100) moves it to 0..200 and
    // 0..400.
    matrix.postRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    if (degree == 90 || degree == 270) {
      matrix.postTranslate(bw / 2 - bh / 2, bh / 2 - bw / 2);
    }

    matrix.postScale(scale, scale, 0, 0);

    // Half the leftover space on each axis centres the image: the 600x800 example gets offsets of
    // 0 across and 100 down.
    final float tx = getMeasuredHeight() - scale * bh;
    final float ty = getMeasuredWidth() - scale * bw;
    savedMatrix.set(matrix);
    matrix.set(savedMatrix);
    matrix.postTranslate(ty / 2, tx / 2);

    setImageMatrix(matrix);
  }
}
