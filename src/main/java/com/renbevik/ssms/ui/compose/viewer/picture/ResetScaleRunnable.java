/*
 * Runnable that, when posted, returns the handler's ImageView to FIT_CENTER display and clears the
 * shared interaction flag.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

import android.widget.ImageView;

class ResetScaleRunnable implements Runnable
{
    final PictureTouchHandler owner;

    ResetScaleRunnable(PictureTouchHandler ref)
    {
        this.owner = ref;
    }

    @Override
    public void run()
    {
        // Posted from settleImage when the content lies fully inside the view.
        owner.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        owner.setInteracting(false);
    }
}
