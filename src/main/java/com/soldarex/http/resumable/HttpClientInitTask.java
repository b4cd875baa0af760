/*
 * Builds the DefaultHttpClient for a ResumableUploader and stores it in the uploader's httpClient
 * field, using the uploader's trust store for an https socket factory with a DomainCertVerifier.
 * ResumableUploader.ensureClient submits this task to an executor and waits for it.
 */
package com.soldarex.http.resumable;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SSMSApplication;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

class HttpClientInitTask implements Runnable
{

    final ResumableUploader uploader;

    HttpClientInitTask(ResumableUploader uploader)
    {
        this.uploader = uploader;
    }

    @Override
    public void run()
    {
        // The client is assigned before setup, so if building the socket factory throws, the
        // uploader still gets a client with default schemes.
        uploader.httpClient = new DefaultHttpClient();
        try
        {
            SocketFactory factory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), uploader.keyStore,
                            new DomainCertVerifier(uploader.keyStore));
            Scheme sch = new Scheme("https", factory, 443);
            Scheme sch2 = new Scheme("https", factory, 2006);
            uploader.httpClient.getConnectionManager().getSchemeRegistry().register(sch2);
            uploader.httpClient.getConnectionManager().getSchemeRegistry().register(sch);
            HttpProtocolParams.setUseExpectContinue(uploader.httpClient.getParams(), false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
