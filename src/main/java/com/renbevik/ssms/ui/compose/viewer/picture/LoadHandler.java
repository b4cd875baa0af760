/*
 * Handler that each PictureLoadTask registers with the config store to refresh its page. On a
 * message it re-reads the task's source message by id and, if that message is still found, shows
 * its bitmap in the page's image view. It then sizes the view to its parent, enables pan and zoom,
 * and hides the status text. Messages that arrive after the task is cancelled are ignored.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.renbevik.ssms.chat.Message2;

class LoadHandler extends Handler
{

    final PictureLoadTask owner;

	LoadHandler(PictureLoadTask task) {
		owner = task;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		if (!owner.isCancelled()) {

			owner.logger.debug("position is : " + owner.position);

			// The source must be a Message2 here, since it is cast to read its message id.
			if (owner.source != null)
			{
				// When the id is no longer found, the current source is kept and the refresh is skipped.
				Message2 found = Message2.findById(((Message2) owner.source).getMessageId());
				if (found == null) {
					return;
				}
				// The stored copy replaces the source, so later reads by the task see its current
				// state.
				owner.source = found;
			}

			// Only false when the task had no source to begin with, as a found message was stored
			// above.
			if (owner.source != null) {
				Bitmap bitmap = owner.source.getBitmap();
				owner.touchHandler.imageView.setImageBitmap(bitmap);
				View parent = (View) owner.touchHandler.imageView.getParent();
				ViewGroup.LayoutParams params = owner.touchHandler.imageView.getLayoutParams();
				// The image view takes its parent's current size so the picture fills the page.
				params.width = parent.getWidth();
				params.height = parent.getHeight();
				owner.touchHandler.imageView.setLayoutParams(params);
				owner.touchHandler.setPanEnabled(true);
				owner.touchHandler.setScaleEnabled(true);
				owner.textView.setVisibility(View.GONE);
			}
		}

	}

}
