/*
 * Finishes a deferred image load on the handler's thread once the owning ImageLoadTask hears that
 * a download succeeded. It reads the bitmap from the task's item again and shows it. It then
 * stretches the image view to its parent's current size, enables drag and zoom, and hides the
 * status text.
 */
package com.renbevik.ssms.ui.imagebrowser;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

class ImageLoadHandler extends Handler {

	final ImageLoadTask owner;

	ImageLoadHandler(ImageLoadTask owner) {
		super();
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		owner.logger.debug("position is : " + owner.position);
		Bitmap bitmap = owner.item.getBitmap();

		owner.holder.imageView.setImageBitmap(bitmap);

		View view_container = (View) owner.holder.imageView.getParent();
		ViewGroup.LayoutParams lp = owner.holder.imageView.getLayoutParams();
		lp.width = view_container.getWidth();
		lp.height = view_container.getHeight();
		owner.holder.imageView.setLayoutParams(lp);

		owner.holder.setDragEnabled(true);
		owner.holder.setZoomEnabled(true);
		owner.textView.setVisibility(View.GONE);
	}
}
