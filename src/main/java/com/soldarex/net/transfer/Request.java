/*
 * Mutable description of one HTTP call read by HttpClientImpl: URL, token, form params and files,
 * raw body, method, byte range, extra headers and a response size cap. A new request is a POST
 * with no range and the default cap. Download tasks reuse and mutate one instance across all their
 * sends.
 */
package com.soldarex.net.transfer;

import com.soldarex.net.TransferConfig;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class Request {
	private String url;
	private String userId;
	private String token;
	private Map params;
	private Map files;
	/**
	 * The largest declared response length accepted; longer responses come back as code 413.
	 */
	private int maxLength;
	private byte[] body;
	private boolean get;
	private boolean useCaches;
	private boolean multipart;
	private boolean range;
	/**
	 * Inclusive byte offsets; a rangeEnd of zero or less leaves the range open-ended.
	 */
	private long rangeStart;
	private long rangeEnd;
	private Map headers;
	private boolean cancelled;

	public Request(String u, String token, String uuid) {
		url = u;
		this.token = token;
		userId = uuid;
		setMaxLength(TransferConfig.defaultMaxLength);
	}

	public Map getParams() {
		return params;
	}

	public void setMaxLength(int len) {
		maxLength = len;
	}

	public void setRangeStart(long offset) {
		rangeStart = offset;
	}

	/**
	 * The header map is created on first use; repeating a key replaces its earlier value.
	 */
	public void addHeader(String k, String v) {
		if (headers == null) {
			headers = new HashMap(5);
		}
		headers.put(k, v);
	}

	public void applyHeaders(HttpURLConnection c) {
		if (headers != null) {
			for (Object obj : headers.entrySet()) {
				Map.Entry ent = (Map.Entry) obj;
				c.addRequestProperty((String) ent.getKey(),
						(String) ent.getValue());
			}
		}
	}

	public void setFiles(Map files) {
		this.files = files;
	}

	public void setMultipart(boolean multipart) {
		this.multipart = multipart;
	}

	public Map getFiles() {
		return files;
	}

	public void setRangeEnd(long end) {
		rangeEnd = end;
	}

	public void setRange(boolean range) {
		this.range = range;
	}

	public boolean isMultipart() {
		return multipart;
	}

	@Override
	public Object clone() {
		return copy();
	}

	public byte[] getBody() {
		return body;
	}

	public String getUrl() {
		return url;
	}

	public String getToken() {
		return token;
	}

	public boolean isUseCaches() {
		return useCaches;
	}

	public boolean hasRange() {
		return range;
	}

	public long getRangeStart() {
		return rangeStart;
	}

	public long getRangeEnd() {
		return rangeEnd;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setPost() {
		get = false;
	}

	public void setGet() {
		get = true;
	}

	public boolean isPost() {
		return !get;
	}

	/**
	 * Only url, token and userId carry over; every other setting returns to its default.
	 */
	public Request copy() {
		Request req = new Request(url, token, userId);

		return req;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public String toString() {
		return "[token]" + token + "[uid]" + userId + "[url]" + url;
	}

}
