// Stand-in for the obfuscated Universal Image Loader class com.b.a.b.b_2 (DisplayImageOptions):
// holds the real com.nostra13.universalimageloader.core.DisplayImageOptions.
package com.b.a.b;

public class b_2
{
	final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	b_2(com.nostra13.universalimageloader.core.DisplayImageOptions options)
	{
		this.options = options;
	}
}
