/*
 * Draws the square crop frame over the photo being set and shares its geometry with
 * SetPhotoActivity through that class's static fields, which this view rewrites on every draw. The
 * frame's side is half the view height, and the frame is centred; everything outside it is dimmed
 * by four translucent rectangles. Each draw also rescales the activity's source bitmap when it is
 * larger than the view in either direction, and hands the result to the image view.
 */
package com.renbevik.ssms.ui.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

class CropOverlayView extends View {

  final SetPhotoActivity activity;

  public CropOverlayView(SetPhotoActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    SetPhotoActivity.screenHeight = this.getHeight();
    SetPhotoActivity.screenWidth = this.getWidth();
    // Example: a 720x1280 view gives cropSize 640, cropLeft 360-320=40 and cropTop 640-320=320,
    // all by integer division; a view narrower than half its height yields a negative cropLeft.
    SetPhotoActivity.cropSize = SetPhotoActivity.screenHeight / 2;
    SetPhotoActivity.cropLeft = SetPhotoActivity.screenWidth / 2
        - SetPhotoActivity.cropSize / 2;
    SetPhotoActivity.cropTop = SetPhotoActivity.screenHeight / 2
        - SetPhotoActivity.cropSize / 2;
    Paint paint = new Paint();
    paint.setColor(Color.RED);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2);
    canvas.drawRect(SetPhotoActivity.screenWidth / 2 - SetPhotoActivity.cropSize / 2,
        SetPhotoActivity.screenHeight / 2 - SetPhotoActivity.cropSize / 2,
        SetPhotoActivity.screenWidth / 2 + SetPhotoActivity.cropSize / 2,
        SetPhotoActivity.screenHeight / 2 + SetPhotoActivity.cropSize / 2, paint);
    activity.logger.info("startX:" + (SetPhotoActivity.screenWidth / 2 - SetPhotoActivity.cropSize / 2));
    activity.logger.info("startX:" + (SetPhotoActivity.screenHeight / 2 - SetPhotoActivity.cropSize / 2));
    Paint paint2 = new Paint();
    paint2.setColor(Color.BLACK);
    paint2.setAlpha(100);
    // The left and right strips cover the full height; the next two fill only the columns above
    // and below the frame, so no area is dimmed twice.
    canvas.drawRect(0, 0, SetPhotoActivity.screenWidth / 2 - SetPhotoActivity.cropSize / 2,
        SetPhotoActivity.screenHeight, paint2);
    canvas.drawRect(
        SetPhotoActivity.screenWidth / 2 + SetPhotoActivity.cropSize / 2,
        0,
        SetPhotoActivity.screenWidth, SetPhotoActivity.screenHeight, paint2);
    canvas.drawRect(SetPhotoActivity.screenWidth / 2 - SetPhotoActivity.cropSize / 2,
        SetPhotoActivity.screenHeight / 2 + SetPhotoActivity.cropSize / 2,
        SetPhotoActivity.screenWidth / 2 + SetPhotoActivity.cropSize / 2,
        SetPhotoActivity.screenHeight, paint2);
    canvas.drawRect(SetPhotoActivity.screenWidth / 2 - SetPhotoActivity.cropSize / 2, 0,
        SetPhotoActivity.screenWidth / 2 + SetPhotoActivity.cropSize / 2, SetPhotoActivity.screenHeight / 2
            - SetPhotoActivity.cropSize / 2, paint2);
    int bitmapHeight = activity.srcBitmap.getHeight();
    int bitmapWidth = activity.srcBitmap.getWidth();
    float vScalue = SetPhotoActivity.screenHeight / (float) bitmapHeight;
    float hScalue = SetPhotoActivity.screenWidth / (float) bitmapWidth;
    if (vScalue < 1 || hScalue < 1) {
      Matrix scalueMatrix = new Matrix();
      // Taking the larger ratio makes the bitmap cover the view: 1440x1920 into 720x1280 gives
      // ratios 0.5 and 0.667, so it becomes 960x1280.
      float scalue = vScalue > hScalue ? vScalue : hScalue;
      scalueMatrix.setScale(scalue, scalue);
      activity.srcBitmap = Bitmap.createBitmap(
          activity.srcBitmap,
          0,
          0,
          activity.srcBitmap.getWidth(),
          activity.srcBitmap.getHeight(),
          scalueMatrix,
          true);
    }
    activity.src.setImageBitmap(activity.srcBitmap);
  }
}
