// Stand-in for the obfuscated Universal Image Loader class com.b.a.b.h
// (ImageLoaderConfiguration.Builder): hands each setting on to the real builder.
package com.b.a.b;

import android.content.Context;

public class h
{
	private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

	public h(Context context)
	{
		builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
	}

	/** threadPoolSize(size) */
	public h a(int threadPoolSize)
	{
		builder.threadPoolSize(threadPoolSize);
		return this;
	}

	/** threadPriority(priority) */
	public h b(int threadPriority)
	{
		builder.threadPriority(threadPriority);
		return this;
	}

	/** memoryCacheSize(bytes) */
	public h c(int memoryCacheSize)
	{
		builder.memoryCacheSize(memoryCacheSize);
		return this;
	}

	/** denyCacheImageMultipleSizesInMemory() */
	public h a()
	{
		builder.denyCacheImageMultipleSizesInMemory();
		return this;
	}

	/** discCacheFileNameGenerator(generator) */
	public h a(com.b.a.a.a.b.c fileNameGenerator)
	{
		builder.diskCacheFileNameGenerator(fileNameGenerator);
		return this;
	}

	/** imageDownloader(downloader) */
	public h a(com.b.a.b.b.a_2 imageDownloader)
	{
		builder.imageDownloader(imageDownloader);
		return this;
	}

	/** build() */
	public f b()
	{
		return new f(builder.build());
	}
}
