/*
 * Lets the image loader fetch images through a supplied Apache HttpClient, sending each request as
 * a GET with the app's media key in the Authorization header.
 */
package com.renbevik.ssms.cloud;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;

public class HttpClientImageDownloader extends BaseImageDownloader {

	private static final Logger logger = new Logger(
			"HttpsClientImageDownloader", true);

	private HttpClient httpClient;

	public HttpClientImageDownloader(Context context, HttpClient client) {
		super(context);
		this.httpClient = client;
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		logger.debug("http get download uri:" + imageUri);
		// Uri.encode escapes only characters outside ALLOWED_URI_CHARS, so an already valid URL
		// passes through unchanged while spaces and similar characters are percent-encoded.
		HttpGet request = new HttpGet(Uri.encode(imageUri, ALLOWED_URI_CHARS));
		request.setHeader("Authorization", SSMSApplication.getMediaKey());
		HttpResponse response = httpClient.execute(request);
		// BufferedHttpEntity reads the whole body into memory, so the returned stream does not
		// depend on the connection; the body is returned whatever the response status.
		HttpEntity bufferedEntity = new BufferedHttpEntity(
				response.getEntity());
		return bufferedEntity.getContent();
	}
}
