/*
 * Runnable that applies the handler's workMatrix to its ImageView when posted, reading the matrix
 * at run time.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

class MatrixApplyRunnable implements Runnable
{
    final PictureTouchHandler owner;

    MatrixApplyRunnable(PictureTouchHandler ref)
    {
        this.owner = ref;
    }

    @Override
    public void run()
    {
        // The matrix is read when the post runs, so any workMatrix change within the post delay is
        // what gets applied.
        owner.imageView.setImageMatrix(owner.workMatrix);
    }
}
