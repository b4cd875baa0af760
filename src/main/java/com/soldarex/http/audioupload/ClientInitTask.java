/*
 * Builds the HTTP client for an AudioUploader on the uploader's executor thread and stores it
 * directly in the uploader's httpClient field, then optionally pings the server.
 */
package com.soldarex.http.audioupload;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SSMSApplication;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

class ClientInitTask implements Runnable {

    final AudioUploader uploader;
    private final boolean ping;

    ClientInitTask(AudioUploader uploader, boolean ping) {
        this.uploader = uploader;
        this.ping = ping;
    }

    @Override
    public void run() {
        // The client is assigned before the https setup, so the uploader still gets a client if
        // that setup throws.
        uploader.httpClient = new DefaultHttpClient();

        try {
            SocketFactory sf = SocketFactoryUtil.createSocketFactory(
                    SSMSApplication.getInstance(), uploader.keyStore,
                    new DomainCertVerifier(uploader.keyStore));
            Scheme httpsScheme = new Scheme("https", sf, 443);

            uploader.httpClient.getConnectionManager().getSchemeRegistry()
                    .register(httpsScheme);
            // Request bodies are sent without waiting for a 100 Continue reply.
            HttpProtocolParams.setUseExpectContinue(
                    uploader.httpClient.getParams(), false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (ping) {
            uploader.ping();
        }
    }

}
