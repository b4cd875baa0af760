/*
 * Builds a request whose method is DELETE but which, through the entity-enclosing base, can carry
 * a body; HttpDelete cannot carry a body.
 */
package com.renbevik.ssms.enterprise;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 带请求体的DELETE请求
 */
public class DeleteContactRequest extends HttpEntityEnclosingRequestBase {
	public DeleteContactRequest() {
		super();
	}

	public DeleteContactRequest(final String uri) {
		super();
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return "DELETE";
	}

}
