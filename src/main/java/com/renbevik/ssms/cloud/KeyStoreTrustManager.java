package com.renbevik.ssms.cloud;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A server chain passes when the default manager accepts it, or when a certificate in it is
 * stored in keyStore and the chain is signed down from it to the server certificate.
 */
class KeyStoreTrustManager implements X509TrustManager {

	private final X509TrustManager defaultTrustManager;
	private KeyStore keyStore;

	KeyStoreTrustManager(KeyStore keyStore, X509TrustManager defaultTrustManager) {
		this.keyStore = keyStore;
		this.defaultTrustManager = defaultTrustManager;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		// Client authentication is not supported here; calling this throws.
		throw new UnsupportedOperationException();
	}

	// Call the default trust manager to check for the trusted chain.
	// Try to check alias of certificates before throwing the CertificateException
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		try {
			defaultTrustManager.checkServerTrusted(chain, authType);
		} catch (CertificateException ce) { // Not valid!
			try {

				for (int i = 0; i < chain.length; ++i) {
					X509Certificate cert = chain[i];
					// A matching certificate counts only if it signs down to the server certificate
					// through valid certificates, each issued by a CA.
					if (keyStore.getCertificateAlias(cert) != null) {
						for (int j = i; j > 0; --j) {
							chain[j - 1].checkValidity();
							if (chain[j].getBasicConstraints() < 0)
								throw new CertificateException("issuer is not a CA");
							chain[j - 1].verify(chain[j].getPublicKey());
						}
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Keystore lookup errors are only printed; the original exception is then rethrown.
			throw ce;
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Throws instead of returning an issuer list.
		throw new UnsupportedOperationException();
	}
}
