package com.soldarex.http.upload2;

import com.soldarex.http.SocketFactoryUtil;
import com.renbevik.ssms.SSMSApplication;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Builds the HttpClient for an UploadClient, using an https socket factory from the client key
 * store and DomainCertVerifier.
 */
class ClientInitializer implements Runnable {
    final UploadClient client;
    private final boolean ping;

    ClientInitializer(UploadClient client, boolean withPing) {
        this.client = client;
        ping = withPing;
    }

    @Override
    public void run() {
        client.httpClient = new DefaultHttpClient();
        try {
            SocketFactory factory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), client.keyStore, new DomainCertVerifier(client.keyStore));
            Scheme skt2 = new Scheme("https", factory, 443);

            // The registry keys schemes by name, so the second "https" registration (port 443)
            // replaces this one.
            client.httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", factory, 2006));
            client.httpClient.getConnectionManager().getSchemeRegistry().register(skt2);

            // Turning off Expect: 100-continue sends request bodies without waiting for an interim
            // reply.
            HttpProtocolParams.setUseExpectContinue(client.httpClient.getParams(), false);
        } catch (Exception e) {
            // If setup fails, the plain DefaultHttpClient stays in place.
            e.printStackTrace();
        }

        if (ping) {
            client.ping();
        }
    }
}
