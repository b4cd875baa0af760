// Stand-in for Universal Image Loader's ImageLoader under its half-obfuscated name
// com.b.a.b.ImageLoader: the same loader as com.b.a.b.e, typed as ImageLoader.
package com.b.a.b;

public class ImageLoader extends e
{
	private static ImageLoader instance;

	protected ImageLoader()
	{
	}

	/** getInstance() */
	public static synchronized ImageLoader a()
	{
		if (instance == null)
		{
			instance = new ImageLoader();
		}
		return instance;
	}
}
