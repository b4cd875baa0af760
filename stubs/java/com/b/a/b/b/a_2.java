// Stand-in for the obfuscated Universal Image Loader class com.b.a.b.b.a_2 (the URI-based
// ImageDownloader of UIL 1.7): http and https go to the subclass's a(URI), other schemes are
// opened as URLs. Implements UIL 1.9.5's ImageDownloader so the real loader can use it.
package com.b.a.b.b;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public abstract class a_2 implements ImageDownloader
{
	private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException
	{
		URI uri = toUri(imageUri);
		String scheme = uri.getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
		{
			return a(uri);
		}
		return uri.toURL().openStream();
	}

	/** getStreamFromNetwork(uri): opens an http or https image. */
	protected abstract InputStream a(URI uri) throws IOException;

	// Characters a URI does not allow (spaces, CJK) are percent-encoded first.
	private static URI toUri(String imageUri) throws IOException
	{
		try
		{
			return URI.create(imageUri);
		}
		catch (IllegalArgumentException e)
		{
			try
			{
				return URI.create(android.net.Uri.encode(imageUri, ALLOWED_URI_CHARS));
			}
			catch (IllegalArgumentException e2)
			{
				throw new IOException("bad image uri: " + imageUri, e2);
			}
		}
	}
}
