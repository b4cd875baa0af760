/*
 * TLS socket factory for Apache HttpClient that wraps an SSLSocketFactory built with the given key
 * store as trust store. Plain socket calls pass straight through, and layering TLS over an
 * existing socket first writes the requested host name into the socket's remote InetAddress, so
 * the handshake and hostname check see that name.
 */
package com.soldarex.http;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpParams;

public class HostnameSslSocketFactory implements LayeredSocketFactory {

	private SSLSocketFactory sslFactory;

	private KeyStore keyStore;

	public HostnameSslSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		this.keyStore = keyStore;
		initSslFactory();
	}

	private void initSslFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException {
		this.sslFactory = new SSLSocketFactory(keyStore);
	}

	/**
	 * Sets the private hostName field of InetAddress by reflection; any failure, such as a runtime
	 * without that field, is swallowed and the connection goes on with the address as it was.
	 */
	private void forceHostname(Socket socket, String hostName) {
		try {
			Field fieldHostName = InetAddress.class.getDeclaredField("hostName");
			fieldHostName.setAccessible(true);
			fieldHostName.set(socket.getInetAddress(), hostName);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Replaces the verifier the wrapped factory uses to match the certificate against the host.
	 */
	public void setHostnameVerifier(X509HostnameVerifier hostnameVerifier) {
		sslFactory.setHostnameVerifier(hostnameVerifier);
	}

	// SocketFactory implementation

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException {
		return sslFactory.connectSocket(sock, host, port, localAddress, localPort, params);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslFactory.createSocket();
	}

	@Override
	public boolean isSecure(Socket sock) {
		return sslFactory.isSecure(sock);
	}

	// LayeredSocketFactory implementation
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Runs before the TLS layer is created, so the wrapped factory gets a socket whose address
		// already carries the host name.
		forceHostname(socket, host);
		return sslFactory.createSocket(socket, host, port, autoClose);
	}

}
