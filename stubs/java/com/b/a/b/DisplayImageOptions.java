// Stand-in for Universal Image Loader's DisplayImageOptions under its half-obfuscated name
// com.b.a.b.DisplayImageOptions: what com.b.a.b.c builds.
package com.b.a.b;

public class DisplayImageOptions extends b_2
{
	DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options)
	{
		super(options);
	}
}
