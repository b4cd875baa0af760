/*
 * Fetches images for the image loader over HTTPS, using a TLS context built from the app's key
 * store and trust store. Each fetch builds a new SSLContext whose trust manager is a
 * KeyStoreTrustManager wrapping the platform default, installs its socket factory as the
 * process-wide HttpsURLConnection default, then opens the connection with the media key header, a
 * DomainCertVerifier host check and the configured timeouts. Errors while building the context
 * come out as IOException, which the loader handles like any network failure.
 */
package com.renbevik.ssms.cloud;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUrlConnImageDownloader extends BaseImageDownloader {
	private static final Logger logger = new Logger(
			"HttpsUrlConnImageDownloader", true);
	/**
	 * Supplies the client keys to the KeyManagerFactory and also the certificates that
	 * KeyStoreTrustManager and DomainCertVerifier check against.
	 */
	private KeyStore keyStore;
	/**
	 * Static, so it is shared by all instances; createSslContext builds its own local context.
	 */
	private static SSLContext sslContext;
	private KeyStore trustStore;

	public HttpsUrlConnImageDownloader(Context context, KeyStore keyStore, KeyStore trustStore,
			int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
		this.keyStore = keyStore;
		this.trustStore = trustStore;
	}

	private static SSLContext createSslContext(KeyStore keyStore,
			KeyStore trustStore) throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException {

		SSLContext sslContext = SSLContext.getInstance("TLS");

		// Create two managers based on the KeyStore
		String algorithm = KeyManagerFactory.getDefaultAlgorithm();
		// The trust factory is looked up under the key manager's default algorithm name;
		// getInstance throws NoSuchAlgorithmException if no trust factory exists under that name.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
		SecureRandom random = new SecureRandom();
		// The drawn value is discarded; the call makes the generator seed itself before it is
		// handed to the context.
		random.nextInt();
		// Initialize the managers with the KeyStore
		tmf.init(trustStore);
		kmf.init(keyStore, "".toCharArray());
		// Get the default managers
		TrustManager[] defaultTm = tmf.getTrustManagers();
		// Wrap the default managers with our implementation
		TrustManager[] tm = { new KeyStoreTrustManager(keyStore,
				(X509TrustManager) defaultTm[0]) };
		KeyManager[] km = kmf.getKeyManagers();
		// The context receives exactly one trust manager, the wrapper around the first default
		// one, along with all of the factory's key managers.
		sslContext.init(km, tm, random);
		return sslContext;
	}

	private void installSslSocketFactory() throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException {

		// setDefaultSSLSocketFactory is static, so every HttpsURLConnection opened later in the
		// process uses this factory, not only this downloader's.
		HttpsURLConnection
				.setDefaultSSLSocketFactory(createSslContext(keyStore,
						trustStore).getSocketFactory());
	}

	@Override
	public InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {

		try {
			// The context is rebuilt on every image request.
			installSslSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
			// Only the message is kept, so the loader does not see the original cause or its stack
			// trace.
			throw new IOException(e.getMessage());
		}
		logger.debug("http conn download uri:" + imageUri);
		URL url = new URL(Uri.encode(imageUri, ALLOWED_URI_CHARS));
		// A plain http URI returns a connection that is not HttpsURLConnection, and this cast
		// throws ClassCastException.
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setRequestProperty("Authorization",
				SSMSApplication.getMediaKey());

		try {
			// If the verifier cannot be built, the exception is printed and the connection keeps
			// its default hostname verifier.
			conn.setHostnameVerifier(new DomainCertVerifier(keyStore));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);

		// FlushedInputStream is the image loader's wrapper that makes skip advance the full count,
		// which bitmap decoding relies on.
		InputStream stream = new BufferedInputStream(conn.getInputStream());
		return new FlushedInputStream(stream);
	}
}
