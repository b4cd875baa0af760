package com.soldarex.net;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts any chain the delegate accepts. On rejection, it also accepts one where some chain[i] is
 * in keyStore and chain[0..i] links correctly. Only server checks are supported; the other methods
 * throw UnsupportedOperationException.
 */
class KeyStoreTrustManager implements X509TrustManager {
    private KeyStore keyStore;
    private final X509TrustManager delegate;

    KeyStoreTrustManager(KeyStore aKeyStore, X509TrustManager aDelegate) {
        this.keyStore = aKeyStore;
        this.delegate = aDelegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            this.delegate.checkServerTrusted(chain, authType);

        } catch (CertificateException e) {
            // Accept the chain if it is signed up to a certificate in the key store
            try {

                for (int i = 0; i < chain.length; i++) {
                    X509Certificate x509Certificate = chain[i];
                    // Non-null only when this exact certificate is an entry in the store.
                    String alias = this.keyStore.getCertificateAlias(x509Certificate);

                    if (alias != null && isSignedUpTo(chain, i)) {
                        return;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Rethrows the delegate's original exception, not a new one.
            throw e;
        }
    }

    /**
     * Each chain[j] for j < index must be currently valid, name chain[j + 1] as issuer, which must
     * be a CA, and verify with its key. Index 0 is trivially true, so a leaf stored itself is
     * accepted alone.
     */
    private static boolean isSignedUpTo(X509Certificate[] chain, int index) {
        for (int j = 0; j < index; j++) {
            if (!chain[j].getIssuerX500Principal().equals(
                    chain[j + 1].getSubjectX500Principal())) {
                return false;
            }
            if (chain[j + 1].getBasicConstraints() < 0) {
                return false;
            }
            try {
                chain[j].checkValidity();
                chain[j].verify(chain[j + 1].getPublicKey());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        throw new UnsupportedOperationException();
    }
}
