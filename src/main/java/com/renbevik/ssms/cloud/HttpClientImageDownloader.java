package com.renbevik.ssms.cloud;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;

public class HttpClientImageDownloader extends com.b.a.b.b.a_2 {

	private static final Logger logger = new Logger(
			"HttpsClientImageDownloader", true);

	private HttpClient httpClient;

	public HttpClientImageDownloader(HttpClient client) {
		this.httpClient = client;
	}

	@Override
	protected InputStream a(URI uri) throws IOException {
		logger.debug("http get download uri:" + uri.toString());
		HttpGet request = new HttpGet(uri.toString());
		// Every request carries the media key as its Authorization header.
		request.setHeader("Authorization", SSMSApplication.getMediaKey());
		HttpResponse response = httpClient.execute(request);
		// The body is read fully into memory before returning, so a large file costs its full size
		// in memory.
		HttpEntity bufferedEntity = new BufferedHttpEntity(
				response.getEntity());
		return bufferedEntity.getContent();
	}
}
