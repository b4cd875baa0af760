/*
 * Downloads one group share's file on a worker thread and hands the body stream to
 * GroupFileManager.saveFile. The https scheme uses the trust-store socket factory with default
 * port 443, the URL comes from FileUtils.getFileUrl of the share's fileId, and the media key goes
 * in Authorization. Listeners get 302 when the code is 200 and saveFile returns true; any other
 * outcome or exception gives 303.
 */
package com.renbevik.ssms.group;

import com.soldarex.http.upload2.DomainCertVerifier;
import com.soldarex.http.SocketFactoryUtil;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.FileUtils;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * 群共享文件下载
 */
class DownloadTask implements Runnable {

    final GroupFileManager manager;
    private final GroupShare share;

    DownloadTask(GroupFileManager manager, GroupShare share) {
        this.manager = manager;
        this.share = share;
    }

    public void run() {
        // Created before the try, so the finally shutdown always has a client to close.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            KeyStore trustStore = SSMSApplication.instance.getTrustStore();
            SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(
                    SSMSApplication.getInstance(), trustStore,
                    new DomainCertVerifier(trustStore));
            // Unlike the group API tasks, which default to 2007, the file URL defaults to port
            // 443.
            Scheme sch = new Scheme("https", socketFactory, 443);
            httpclient.getConnectionManager().getSchemeRegistry().register(sch);
            HttpProtocolParams.setUseExpectContinue(httpclient.getParams(),
                    false);
            HttpGet httpGet = new HttpGet(
                    FileUtils.getFileUrl(share.fileId));
            manager.logger.error("download url:" + httpGet.getURI().toString());
            httpGet.addHeader("Authorization", SSMSApplication.getMediaKey());
            HttpResponse response = httpclient.execute(httpGet);
            int code = response.getStatusLine().getStatusCode();
            manager.logger.error("code:" + code);
            if (code == 200) {
                InputStream is = response.getEntity().getContent();
                boolean saved;
                // The inner finally closes the entity stream even if saveFile throws; that
                // exception then reaches the outer catch and gives 303.
                try {
                    saved = manager.saveFile(is, share.fileId, share.type);
                } finally {
                    is.close();
                }
                if (saved) {
                    // 302: 下载成功, 303: 下载失败
                    manager.notifyListeners(302);
                    return;
                }
            }
            // Reached for non-200 codes and when saveFile returns false.
            manager.notifyListeners(303);
        } catch (Exception e) {
            e.printStackTrace();
            manager.notifyListeners(303);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
}
