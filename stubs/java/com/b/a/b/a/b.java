// Stand-in for the obfuscated Universal Image Loader class com.b.a.b.a.b (FlushedInputStream):
// the real stream under the obfuscated name.
package com.b.a.b.a;

import java.io.InputStream;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;

public class b extends FlushedInputStream
{
	public b(InputStream inputStream)
	{
		super(inputStream);
	}
}
