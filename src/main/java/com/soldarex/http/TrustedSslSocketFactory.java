/*
 * Apache SSLSocketFactory that only passes the given key store to its parent, which uses it as the
 * trust store for server certificates; loading errors reach the caller.
 */
package com.soldarex.http;

import android.content.Context;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustedSslSocketFactory extends SSLSocketFactory {

	public TrustedSslSocketFactory(Context context, KeyStore ks, int port) throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {

		super(ks);
	}
}
