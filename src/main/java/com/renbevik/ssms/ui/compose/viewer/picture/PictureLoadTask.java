/*
 * Loads one page's bitmap in the background, shows it, and listens through the config store for
 * refreshes with its LoadHandler. The constructor registers that handler, and release unregisters
 * it, cancels the task and releases the source, so every task must be released. When the loaded
 * bitmap is null and the path lies outside the hidden app directory, the message is handed to
 * DownloadService as a download request instead.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldarex.http.download.AudioMessage;
import com.soldarex.http.download.DownloadService;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.Logger;

/**
 *
 * 每展示一个图片就要新生成一个这样的 task 的实例
 */
public class PictureLoadTask extends AsyncTask
{

	Logger logger = new Logger("PictureViewAsyncTask", true);
	PictureSource source = null;
	public PictureTouchHandler touchHandler = null;
	ApiUrls apiUrls = null;
	TextView textView = null;
	public int position = 0;
	/**
	 * Built when the task is created, so it uses the looper of the thread that constructs the
	 * task.
	 */
	Handler handler = new LoadHandler(this);
	private Context context;

	public PictureLoadTask(Context context, PictureSource source, PictureTouchHandler touchHandler, TextView textView) {
		this.context = context;
		this.source = source;
		this.touchHandler = touchHandler;
		this.textView = textView;
		SMMSManager.instance.getConfigStore().addHandler(handler);
	}

	protected Bitmap loadBitmap(Void... params)
	{
		return source.getBitmap();
	}

	public void release()
	{
		// cancel(true) may interrupt a load in progress; onCancelled then marks the page text.
		cancel(true);
		source.release();
		SMMSManager.instance.getConfigStore().removeHandler(handler);
	}

	protected void showBitmap(Bitmap bitmap)
	{
		super.onPostExecute(bitmap);
		if (bitmap != null)
		{
			touchHandler.imageView.setImageBitmap(bitmap);
			View parent = (View) touchHandler.imageView.getParent();
			ViewGroup.LayoutParams params = touchHandler.imageView.getLayoutParams();
			params.width = parent.getWidth();
			params.height = parent.getHeight();
			touchHandler.imageView.setLayoutParams(params);
			touchHandler.setPanEnabled(true);
			touchHandler.setScaleEnabled(true);
			textView.setVisibility(View.GONE);
		}
		else
		{
			// Only pictures outside the hidden app directory are queued for download, and the
			// source must be a Message2 for the cast below.
			if (!source.getPath().contains(SDCardManager.hiddenAppDir)) {
				Intent mService = new Intent(context, DownloadService.class);
				mService.setAction("add_to_download");
				mService.putExtra("audio_message", new AudioMessage((Message2) source));
				context.startService(mService);
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return loadBitmap((Void[]) params);
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		logger.debug("image asynctask cancels :" + position);
		// Shown on the page text view so a cancelled page does not keep its loading state
		// silently.
		textView.setText("cancelled");
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		showBitmap((Bitmap) obj);
	}

}
