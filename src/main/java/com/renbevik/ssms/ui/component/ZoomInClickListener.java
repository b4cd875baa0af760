/*
 * Zoom-in button handler: it zooms the view one step, then updates the buttons, which must come
 * second because it reads the new level.
 */
package com.renbevik.ssms.ui.component;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
  final FLKImageView imageView;

  ZoomInClickListener(FLKImageView imageView) {
    this.imageView = imageView;
  }

  @Override
  public void onClick(View v) {
    imageView.zoomIn();

    imageView.updateZoomControls();
  }
}
