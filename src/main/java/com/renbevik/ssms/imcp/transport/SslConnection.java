package com.renbevik.ssms.imcp.transport;

import com.renbevik.ssms.imcp.ImcpConstants;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS connection: keyStore gives the client key material, trustStore the accepted server
 * certificates (both are the app's BKS store, whose password is empty). The server is trusted by
 * its certificate in that store alone.
 */
public class SslConnection extends Connection {

    public SslConnection(KeyStore keyStore, KeyStore trustStore, HostAddress address, int port,
            ConnectionListener listener) throws IOException {
        super(address, port, listener);
        SSLContext context;
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, new char[0]);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IOException("ssl setup failed.", e);
        }
        Socket plain = connectSocket();
        SSLSocket ssl = null;
        try {
            ssl = (SSLSocket) context.getSocketFactory().createSocket(plain, address.getHost(), port, true);
            // The handshake may take at most connectTimeout; the idle line then has no timeout.
            ssl.setSoTimeout((int) ImcpConstants.connectTimeout);
            ssl.startHandshake();
            ssl.setSoTimeout(0);
        } catch (IOException e) {
            if (ssl != null) {
                ssl.close();
            } else {
                plain.close();
            }
            throw e;
        }
        open(ssl);
    }
}
