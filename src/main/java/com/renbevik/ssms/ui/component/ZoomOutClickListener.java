/*
 * Zoom-out button handler: it zooms the view one step, then updates the buttons, which must come
 * second because it reads the new level.
 */
package com.renbevik.ssms.ui.component;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
  final FLKImageView imageView;

  ZoomOutClickListener(FLKImageView imageView) {
    this.imageView = imageView;
  }

  @Override
  public void onClick(View v) {
    imageView.zoomOut();

    imageView.updateZoomControls();
  }
}
