/*
 * Sends Request objects over HTTPS and turns the outcome into a Response instead of throwing. The
 * constructor builds a TLS context from the client key store and the trust store. It installs that
 * context's socket factory as the default for HttpsURLConnection instances created afterwards, so
 * the newest client sets it for the whole process. send hands each request to performRequest,
 * which sets method, headers and range, writes a multipart or raw body for POST, then reads a 2xx
 * body whose declared length fits the request's cap. I/O failures come back as code 503.
 */
package com.soldarex.net;

import com.soldarex.http.upload2.DomainCertVerifier;
import com.soldarex.net.transfer.Request;
import com.soldarex.net.transfer.Response;
import com.soldarex.timer.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClientImpl implements TransferHttpClient {

	private String newline = "\r\n";
	private String boundaryPrefix = "--";
	private String contentType = "multipart/form-data";
	private String charset = "UTF-8";
	/**
	 * Static, and every createSslContext call overwrites it, so it holds the context of the most
	 * recently constructed client.
	 */
	private static SSLContext sslContext;
	private KeyStore keyStore;
	private KeyStore trustStore;
	private Logger logger = new Logger("IMDPProviderImpl", true);

	private void log(String log){
		if(logger != null){
			logger.debug(log);
		}
	}
	
	/**
	 * Writes one text part per param, then one binary part per file streamed from disk, then the
	 * closing delimiter. It calls connect itself, so every request header must already be set when
	 * this runs; performRequest applies them all first.
	 */
	private void writeMultipart(Request req, HttpsURLConnection conn)
			throws IOException {
		String boundary = UUID.randomUUID().toString();

		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", contentType + ";boundary="
				+ boundary);
		Map params = req.getParams();
		StringBuilder paramsStr = new StringBuilder();

		long total = 0;

		// Each param becomes a delimiter line, its headers, a blank line, the value and a CRLF;
		// keys and values must be Strings or the casts fail.
		if (params != null) {
			for (Object obj : params.entrySet()) {
				Map.Entry ent = (Map.Entry) obj;
				paramsStr.append(boundaryPrefix);
				paramsStr.append(boundary);
				paramsStr.append(newline);
				paramsStr
						.append("Content-Disposition: form-data; name=\"" + (String) ent.getKey()
								+ "\"" + newline);
				paramsStr.append("Content-Type: text/plain; charset=" + charset
						+ newline);
				paramsStr.append("Content-Transfer-Encoding: 8bit" + newline);
				paramsStr.append(newline);
				paramsStr.append((String) ent.getValue());
				paramsStr.append(newline);
			}
		}

		total += paramsStr.length();

		Map files = req.getFiles();
		if (files != null) {
			for (Object obj : files.entrySet()) {
				Map.Entry ent = (Map.Entry) obj;
				File file = new File((String) ent.getValue());
				if (file.exists()) {
					total += file.length();
				}
			}
		}

		// writing content, it may cost long time for large file
		conn.connect();

		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.write(paramsStr.toString().getBytes(charset));
		total = paramsStr.length();

		if (files != null) {
			for (Object obj : files.entrySet()) {
				Map.Entry ent = (Map.Entry) obj;
				StringBuilder fileData = new StringBuilder();
				fileData.append(boundaryPrefix);
				fileData.append(boundary);
				fileData.append(newline);
				fileData
						.append("Content-Disposition: form-data; name=\"" + (String) ent.getKey()
								+ "\"; filename=\"" + (String) ent.getValue() + "\"" + newline);
				fileData.append("Content-Type: application/octet-stream; charset="
						+ charset + newline);
				fileData.append(newline);

				out.write(fileData.toString().getBytes(charset));
				total += fileData.length();

				InputStream in = new FileInputStream((String) ent.getValue());
				try {

				// available() only feeds the progress log; the loop itself reads until end of
				// stream, 1024 bytes at a time, flushing after each block.
				int len = in.available();
				int contentWritten = 0;
				byte[] buf = new byte[1024];
				while (true) {
					int r = in.read(buf);
					if (r == -1)
						break;

					out.write(buf, 0, r);
					contentWritten += r;
					logger.debug("upload processing " + contentWritten + "/" + len);
					out.flush();
					total += r;
				}

				} finally {
					in.close();
				}
				out.write(newline.getBytes());
			}
		}

		logger.debug("end_data");

		// The closing delimiter wraps the boundary in two dashes on each side, so boundary abc
		// gives --abc-- followed by CRLF.
		String endData = boundaryPrefix + boundary + boundaryPrefix + newline;
		byte[] postData = endData.getBytes();
		out.write(postData); // with \r\n
		out.flush();
	}

	/**
	 * Any error while building or installing the TLS context surfaces as an IOException carrying
	 * only the original message.
	 */
	public HttpClientImpl(KeyStore keyStore, KeyStore trustStore)
			throws IOException {
		super();
		this.keyStore = keyStore;
		this.trustStore = trustStore;
		try {
			installSslFactory();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Blocking; checked errors never reach the caller, who must read the code instead: 413 means
	 * the body was too large, 503 a transport failure. The URL must use https, since the
	 * connection is cast to HttpsURLConnection.
	 */
	private Response performRequest(Request req) {
		Response rsp = new Response();
		HttpsURLConnection conn;
		try {
			URL uri = new URL(req.getUrl());
			logger.debug("http conn download uri:" + uri.toString());
			conn = (HttpsURLConnection) uri.openConnection();
			// Fifty seconds without data raises an IOException, reported as 503.
			conn.setReadTimeout(50000);
			try {
				// If the key-store-based host name verifier cannot be built, the stack trace is
				// printed and the connection keeps its default verifier.
				conn.setHostnameVerifier(new DomainCertVerifier(keyStore));
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			} catch (KeyStoreException e1) {
				e1.printStackTrace();
			}
			if (req.isPost()) {
				conn.setDoInput(true);
				conn.setDoOutput(true);

				conn.setRequestMethod("POST");
				conn.setRequestProperty("Accept", "*/*");
			} else {
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "*/*");
			}
			String token = req.getToken();
			if (token != null) {
				conn.setRequestProperty("Authorization", token);
			}
			conn.setRequestProperty("Content-Type", "Content-type");

			conn.setUseCaches(req.isUseCaches());
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; SV1; TheWorld)");
			conn.setRequestProperty("Connection", "Keep-Alive");

			// Inclusive byte range: start 51200 with end 102399 gives bytes=51200-102399, while an
			// end of zero or less leaves it open as bytes=51200-.
			if (req.hasRange()) {
				String range = "bytes=" + req.getRangeStart() + "-";
				long end = req.getRangeEnd();
				if (end > 0) {
					range += end;
				}
				conn.setRequestProperty("Range", range);
			}

			conn.setRequestProperty("Charset", "UTF-8");

			// Custom headers go last and use addRequestProperty, so they add values to the
			// properties set above rather than replacing them.
			req.applyHeaders(conn);

			if (req.isPost()) {
				// Multipart takes precedence over a raw body; a POST with neither sends no
				// content.
				if (req.isMultipart()) {
					writeMultipart(req, conn);
				} else {
					byte[] body = req.getBody();
					if (body != null) {
						OutputStream os = conn.getOutputStream();
						os.write(body);
						os.flush();
						os.close();
					}
				}
			}

			// read response
			int code = conn.getResponseCode();
			rsp.setCode(code);

			if (code >= 200 && code < 300) {

				int max = req.getMaxLength();
				int len = conn.getContentLength();
				log("len is:" + len);
				// A declared length above the cap becomes 413 before anything is read; an unknown
				// length of -1 passes this check but falls to the last branch, leaving the body
				// null.
				if (len > max) {
					log("max content length excced.");
					rsp.setCode(413); // max content length excced.
				} else if (len >= 0) {
					// The buffer matches the declared length; reading stops at that length, end of
					// stream or cancellation, and a short read leaves trailing zero bytes in the
					// body.
					byte[] buf = new byte[len];
					InputStream is = conn.getInputStream();
					try {

					int offset = 0;

					while (offset < len && !req.isCancelled()) {
						int r = is.read(buf, offset, len - offset);
						if (r == -1) {
							break;
						}
						offset += r;
					}

					rsp.setBody(buf);
					} finally {
						is.close();
					}
				} else {
					log("len < -1.");
				}
			}

		} catch (IOException e) {
			log("post failed:" + e.getMessage());
			rsp.setCode(503);
		} catch (StringIndexOutOfBoundsException e) {
			log("post failed2:" + e.getMessage());
			rsp.setCode(503);
		}
		return rsp;
	}

	private void installSslFactory() throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {

		// Login to key store to get the private key of this particular client.
		SSLContext sslContext = createSslContext(keyStore, trustStore);

		// Set a new SSLSocketFactory which will be using the
		// SSL context created earlier (contains private key and trust certs)
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
				.getSocketFactory());

	}

	/**
	 * The context's key managers come from clientStore. Its single trust manager first applies the
	 * standard checks against trustStore, then falls back to accepting a chain that links by valid
	 * signatures to a certificate stored in clientStore.
	 */
	private static SSLContext createSslContext(KeyStore clientStore,
			KeyStore trustStore) throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {

		// Use default algorithm
		sslContext = SSLContext.getInstance("TLS");

		String defaultAlgorithm = KeyManagerFactory.getDefaultAlgorithm();

		TrustManagerFactory tmFact = TrustManagerFactory
				.getInstance(defaultAlgorithm);
		KeyManagerFactory kmFact = KeyManagerFactory.getInstance(defaultAlgorithm);

		SecureRandom securerandom = new SecureRandom();
		int i = securerandom.nextInt();

		tmFact.init(trustStore);
		KeyManager[] keyManagers = null;
		kmFact.init(clientStore, "".toCharArray());
		keyManagers = kmFact.getKeyManagers();

		// Only the first trust manager is used, and it must be an X509TrustManager or the cast
		// fails.
		X509TrustManager x509TrustManager = (X509TrustManager) tmFact
				.getTrustManagers()[0];
		TrustManager[] wrappedTrustManagers = new TrustManager[] { new KeyStoreTrustManager(
				clientStore, x509TrustManager) };

		sslContext.init(keyManagers, wrappedTrustManagers, securerandom);
		return sslContext;

	}

	@Override
	public Response send(Request req) {
		return performRequest(req);
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

}
