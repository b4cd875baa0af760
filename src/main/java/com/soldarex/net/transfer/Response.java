/*
 * Result of one send: status code, including 413 and 503 set by the client itself, the body, and
 * for chunked downloads the total length and the inclusive byte range the chunk covers.
 */
package com.soldarex.net.transfer;

public class Response {
	int code;
	long totalLength;
	byte[] body;
	long startIndex;
	long endIndex;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setTotalLength(long length) {
		totalLength = length;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setStartIndex(long offset) {
		startIndex = offset;
	}

	public byte[] getBody() {
		return body;
	}

	public void setEndIndex(long offset) {
		endIndex = offset;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(code);
		sb.append("|");
		if (body != null) {
			sb.append(new String(body));
		}
		sb.append("|");
		return sb.toString();
	}

}
