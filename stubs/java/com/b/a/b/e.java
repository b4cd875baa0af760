// Stand-in for the obfuscated Universal Image Loader class com.b.a.b.e (ImageLoader):
// hands every call on to com.nostra13.universalimageloader.core.ImageLoader.
package com.b.a.b;

import android.widget.ImageView;

public class e
{
	private static e instance;

	/** The shared loader that does the work. */
	protected final com.nostra13.universalimageloader.core.ImageLoader loader =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	protected e()
	{
	}

	/** getInstance() */
	public static synchronized e a()
	{
		if (instance == null)
		{
			instance = new e();
		}
		return instance;
	}

	/** init(configuration) */
	public void a(f configuration)
	{
		loader.init(configuration.configuration);
	}

	/** displayImage(uri, imageView, options, listener): loads the image into the view. */
	public void a(String uri, ImageView imageView, b_2 options, com.b.a.b.a.h listener)
	{
		loader.displayImage(uri, imageView, options == null ? null : options.options, listener);
	}

	/** stop(): stops all running and queued loads. */
	public void b()
	{
		loader.stop();
	}
}
