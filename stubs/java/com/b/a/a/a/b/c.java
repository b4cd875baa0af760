// Stand-in for the obfuscated Universal Image Loader class com.b.a.a.a.b.c
// (Md5FileNameGenerator): the real generator under the obfuscated name.
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator
{
	public c()
	{
	}
}
