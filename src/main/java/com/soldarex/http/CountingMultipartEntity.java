/*
 * Multipart form body in browser-compatible mode whose output goes through a
 * CountingMultipartOutputStream, so the ProgressCallback sees bytes written against totalLength.
 */
package com.soldarex.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CountingMultipartEntity extends MultipartEntity {

	private CountingMultipartOutputStream countingStream;
	private OutputStream lastOutput;

	long totalLength;
	ProgressCallback listener;

	/**
	 * No callback and a totalLength of 0.
	 */
	public CountingMultipartEntity() {
		this(null);
	}

	public CountingMultipartEntity(long totalLength, ProgressCallback listener) {
		super(HttpMultipartMode.BROWSER_COMPATIBLE);
		this.totalLength = totalLength;
		this.listener = listener;
	}

	public CountingMultipartEntity(ProgressCallback listener) {
		this(0, listener);
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new output stream gets a new counting wrapper, whose byte count starts again at 0.
		if (lastOutput == null || lastOutput != outstream) {
			lastOutput = outstream;
			this.countingStream = new CountingMultipartOutputStream(this, outstream);
		}
		super.writeTo(countingStream);
	}
}
