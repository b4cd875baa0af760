// Stand-in for the obfuscated Universal Image Loader class com.b.a.b.c
// (DisplayImageOptions.Builder): hands each option on to the real builder.
package com.b.a.b;

public class c
{
	private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
			new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

	/** showStubImage(resId): shown while the image loads. */
	public c a(int stubImageRes)
	{
		builder.showImageOnLoading(stubImageRes);
		return this;
	}

	/** showImageForEmptyUri(resId) */
	public c b(int emptyUriImageRes)
	{
		builder.showImageForEmptyUri(emptyUriImageRes);
		return this;
	}

	/** cacheInMemory(): loaded bitmaps are kept in the memory cache only, not written to disc. */
	public c a()
	{
		builder.cacheInMemory(true);
		return this;
	}

	/** build() */
	public DisplayImageOptions b()
	{
		return new DisplayImageOptions(builder.build());
	}
}
