/*
 * Loads the bitmap for one pager page: doInBackground reads it from the item off the UI thread,
 * and onPostExecute shows it through showBitmap. When no bitmap is ready and the mode is not 0,
 * the task asks the cloud message to download it. The task is that message's listener, so a
 * successful download reaches the UI through ImageLoadHandler. cancelLoad stops both paths when
 * the page is destroyed.
 */
package com.renbevik.ssms.ui.imagebrowser;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.cloud.MessageListener;
import com.renbevik.ssms.utils.Logger;

public class ImageLoadTask extends AsyncTask implements MessageListener {
	Logger logger = new Logger("ImageAsyncTask", true);

	ImageItem item = null;

	public ImageTouchHandler holder = null;

	TextView textView = null;

	int mode = 0;// 0:from favourite; 1:from cloud;
	ChatMessage cloudItem = null;
	public int position = 0;

	Handler handler = new ImageLoadHandler(this);

	public ImageLoadTask(ImageItem item, ImageTouchHandler holder, TextView textView, int mode) {
		super();
		this.item = item;
		this.holder = holder;
		this.mode = mode;
		this.textView = textView;

		// In cloud mode the item must be a ChatMessage, and registering here routes its download
		// callbacks to onSuccess below.
		if (mode == 1) {
			this.cloudItem = (ChatMessage) item;
			this.cloudItem.setListener(this);
		}
	}

	protected Bitmap loadBitmap(Void... params) {

		Bitmap bitmap = item.getBitmap();

		return bitmap;
	}

	/**
	 * Called from the adapter's destroyItem. Besides cancelling, in cloud mode it detaches the
	 * listener so a later download result no longer reaches this task.
	 */
	public void cancelLoad() {
		this.cancel(true);
		item.load();

		if (mode == 1) {
			cloudItem = (ChatMessage) item;
			cloudItem.setListener((MessageListener) null);
		}
	}

	protected void showBitmap(Bitmap result) {
		super.onPostExecute(result);

		if (result != null) {
			holder.imageView.setImageBitmap(result);
			View view_container = (View) holder.imageView.getParent();
			ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
			lp.width = view_container.getWidth();
			lp.height = view_container.getHeight();
			holder.imageView.setLayoutParams(lp);
			// Gestures are enabled only now, because the adapter creates each page with drag and
			// zoom switched off.
			holder.setDragEnabled(true);
			holder.setZoomEnabled(true);
			textView.setVisibility(View.GONE);
		} else {
			// No bitmap yet: a non-zero mode starts a download, and its success arrives later
			// through onSuccess.
			if (this.mode != 0) {
				cloudItem.startDownload2();
			}
		}
	}

	@Override
	public void onSuccess(ChatMessage chatmessage) {
		// A cancelled page may already be removed, so its result is dropped. Otherwise the empty
		// message hands the view update to the thread that created the task.
		if (this.isCancelled())
			return;

		handler.sendEmptyMessage(0);
	}

	@Override
	public void onStart(ChatMessage chatmessage) {

	}

	@Override
	public void onFailure(ChatMessage chatmessage) {

	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap((Void[]) params);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		logger.debug("image asynctask cancels :" + this.position);

		textView.setText("cancelled");
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		this.showBitmap((Bitmap) result);
	}
}
