/*
 * Chooses the SSL socket factory for an HTTP client from the running Android API level, handing it
 * the given trust store and hostname verifier. On Ice Cream Sandwich (API 14) and later it builds
 * a TrustedSslSocketFactory, which also takes the Context and a timeout. On older releases it
 * builds a HostnameSslSocketFactory from the key store alone.
 */
package com.soldarex.http;

import android.content.Context;
import android.os.Build;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

import com.renbevik.ssms.utils.Logger;

public class SocketFactoryUtil
{
    private static final Logger logger = new Logger("SocketFactoryUtil", true);

    public static SocketFactory createSocketFactory(Context context, KeyStore trusted, X509HostnameVerifier hostnameVerifier) throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
    {
        // Convenience overload that supplies a timeout of 30000.
        return createSocketFactory(context, trusted, hostnameVerifier, 30000);
    }

    public static SocketFactory createSocketFactory(Context context, KeyStore trusted, X509HostnameVerifier hostnameVerifier, int timeout)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
    {
        logger.debug("Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
        SocketFactory factory;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            factory = new TrustedSslSocketFactory(context, trusted, timeout);
            ((TrustedSslSocketFactory) factory).setHostnameVerifier(hostnameVerifier);
        }
        else
        {
            // The older factory receives no Context and no timeout, so below API 14 the timeout
            // argument has no effect.
            factory = new HostnameSslSocketFactory(trusted);
            ((HostnameSslSocketFactory) factory).setHostnameVerifier(hostnameVerifier);
        }
        return factory;
    }

}
