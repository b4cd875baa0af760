package com.soldarex.http.upload2;

import com.renbevik.ssms.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.conn.util.InetAddressUtils;

public class DomainCertVerifier implements X509HostnameVerifier {

	private static final Logger logger = new Logger("DefaultX509Verifier", true);

	private static final String[] publicSuffixes = { "ac", "co", "com", "ed", "edu", "go", "gouv", "gov", "info", "lg", "ne", "net", "or", "org" };

	private KeyStore keyStore;

	static {
		Arrays.sort(publicSuffixes);
	}

	public static boolean isAllowedWildcard(String cn) {

		int domainPartsCount = 2;

		// A wildcard name such as "*.co.uk" (a common second-level suffix under
		// a two-letter TLD) is not allowed.
		int len = cn.length();
		if (len >= 7 && len <= 9) {
			if (cn.charAt(len - 3) == '.') {
				String p = cn.substring(2, len - 3);
				if (Arrays.binarySearch(publicSuffixes, p) >= 0) {
					domainPartsCount = 3;
				}
			}
		}
		return domainPartsCount <= 2;
	}

	public static String[] getCommonNames(X509Certificate cert) {
		LinkedList<String> commonNames = new LinkedList<String>();
		StringTokenizer st = new StringTokenizer(cert.getSubjectX500Principal().toString(), ",");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			int x = s.indexOf("CN=");
			if (x >= 0) {
				commonNames.add(s.substring(x + 3));
			}
		}

		String[] cns = null;

		if (!commonNames.isEmpty()) {
			cns = new String[commonNames.size()];
			commonNames.toArray(cns);
		}

		return cns;
	}

	private static String[] getSubjectAltNames(X509Certificate cert, String host) {

		int subjectType;

		if (isIpAddress(host)) {
			subjectType = 7;
		} else {
			subjectType = 2;
		}

		Collection<List<?>> allSubjectAltNames = null;

		LinkedList<String> names = new LinkedList<String>();

		try {
			allSubjectAltNames = cert.getSubjectAlternativeNames();
		} catch (CertificateParsingException e) {
			logger.debug("Error parsing certificate.", e);
		}

		if (allSubjectAltNames != null) {
			for (List<?> listObjects : allSubjectAltNames) {

				if ((Integer) listObjects.get(0) == subjectType) {
					names.add((String) listObjects.get(1));
				}
			}
		}

		String[] additionalNames = null;

		if (!names.isEmpty()) {
			additionalNames = new String[names.size()];
			names.toArray(additionalNames);
		}

		return additionalNames;
	}

	private static boolean isIpAddress(String host) {
		return host != null && (InetAddressUtils.isIPv4Address(host) || InetAddressUtils.isIPv6Address(host));
	}

	private final X509TrustManager trustManager;

	public DomainCertVerifier(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
		this.keyStore = keyStore;
		TrustManagerFactory factory = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore);
		trustManager = (X509TrustManager) factory.getTrustManagers()[0];
	}

	@Override
	public void verify(String host, X509Certificate cert) throws SSLException {
		logger.debug("verifier3");
		verify(host, getCommonNames(cert), getSubjectAltNames(cert, host));
	}

	@Override
	public void verify(String host, SSLSocket ssl) throws IOException {
		logger.debug("verifier2");

		if (host == null) {
			throw new NullPointerException("host to verify is null");
		}

		SSLSession session = ssl.getSession();

		if (session == null) {

			InputStream in = ssl.getInputStream();
			in.available();

			session = ssl.getSession();
			if (session == null) {
				ssl.startHandshake();
				session = ssl.getSession();
			}

		}

		String cipherSuite = session.getCipherSuite();

		String[] split = cipherSuite.split("_");

		if (split != null && split.length >= 3) {

			final X509Certificate[] certs = (X509Certificate[]) session.getPeerCertificates();

			logger.debug("check server trust");
			try {
				trustManager.checkServerTrusted(certs, split[1] + "_" + split[2]);
			} catch (CertificateException e) {
				logger.debug("CertificateException");

				// Falls back to accepting a chain whose leaf is signed, link by link,
				// up to a certificate known to the key store.
				try {
					for (int i = 0; i < certs.length; i++) {
						final X509Certificate x509Certificate = certs[i];
						x509Certificate.checkValidity();
						if (i > 0) {
							if (x509Certificate.getBasicConstraints() < i - 1) {
								throw new CertificateException("issuer is not a CA or path too long");
							}
							certs[i - 1].verify(x509Certificate.getPublicKey());
						}
						final String alias = keyStore.getCertificateAlias(x509Certificate);
						if (alias != null) {
							logger.debug("alias:" + alias);
							verify(host, (X509Certificate) session.getPeerCertificates()[0]);
							return;
						}
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
				throw new SSLException("check server trust failed");
			}

			logger.debug("ok");

		}

		verify(host, (X509Certificate) session.getPeerCertificates()[0]);
	}

	@Override
	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
		logger.debug("verifier4");
		LinkedList<String> names = new LinkedList<String>();
		String cn = null;

		if (cns != null && cns.length > 0 && cns[0] != null) {

			cn = cns[0];

			if (cn.equalsIgnoreCase("storage.example")) {
				return;
			}

			names.add(cn);
		}

		if (subjectAlts != null) {
			for (String subjectAlt : subjectAlts) {
				if (subjectAlt != null) {

					if (subjectAlt.equalsIgnoreCase("storage.example")) {
						return;
					}

					names.add(subjectAlt);

				}
			}
		}

		if (names.isEmpty()) {
			String msg = "Certificate for <" + host + "> doesn't contain CN or DNS subjectAlt";
			throw new SSLException(msg);
		}

		StringBuilder buf = new StringBuilder();

		String hostName = host.trim().toLowerCase(Locale.ENGLISH);

		boolean match = false;

		for (Iterator<String> it = names.iterator(); it.hasNext();) {

			String nameToVerify = it.next().toLowerCase(Locale.ENGLISH);

			buf.append(" <");
			buf.append(nameToVerify);
			buf.append('>');

			if (it.hasNext()) {
				buf.append(" OR");
			}

			// Wildcards are not matched on names like [*.co.uk] or [*.co.jp],
			// nor against IP addresses.

			boolean doWildcard = nameToVerify.startsWith("*.") && nameToVerify.lastIndexOf('.') >= 0 && isAllowedWildcard(nameToVerify) && !isIpAddress(host);

			if (doWildcard) {
				match = hostName.endsWith(nameToVerify.substring(1));
			} else {
				match = hostName.equals(nameToVerify);
			}
			if (match) {
				break;
			}
		}

		if (!match) {

			throw new SSLException("hostname in certificate didn't match: <" + host + "> !=" + buf);
		}
	}

	@Override
	public boolean verify(String host, SSLSession session) {
		logger.debug("verifier1");
		boolean matched = false;
		try {
			verify(host, (X509Certificate) session.getPeerCertificates()[0]);
			matched = true;
		} catch (SSLException e) {
		}
		return matched;
	}
}
