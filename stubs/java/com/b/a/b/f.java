// Stand-in for the obfuscated Universal Image Loader class com.b.a.b.f (ImageLoaderConfiguration):
// holds the real com.nostra13.universalimageloader.core.ImageLoaderConfiguration.
package com.b.a.b;

public class f
{
	final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	f(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration)
	{
		this.configuration = configuration;
	}
}
