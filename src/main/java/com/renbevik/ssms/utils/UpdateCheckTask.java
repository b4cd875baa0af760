/*
 * Background job that fetches Android version bounds from the service server over HTTPS and stores
 * an update level and download URL for UpdateUtil to act on. It registers an https scheme with a
 * socket factory built from the application's trust store. It then posts to the versions endpoint
 * and reads max_version, min_version, stable_version, download_url and encrypt_switch from the
 * JSON reply. The installed version code is compared with min and max to choose level 2, 1 or 0.
 * Non-200 or bodiless replies return without saving, and the caught checked exceptions are only
 * printed. The finally block always shuts the client down and may notify the handler.
 */
package com.renbevik.ssms.utils;

import android.content.Context;
import android.os.Handler;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckTask implements Runnable {
    private final Handler handler;
    /**
     * Holds the constructor's showNoUpdate argument. The finish message is sent only when it is
     * false.
     */
    private final boolean notifyOnFinish;
    private final Context context;

    UpdateCheckTask(Handler handler, boolean showNoUpdate, Context context) {
        this.handler = handler;
        this.notifyOnFinish = showNoUpdate;
        this.context = context;
    }

    @Override
    public void run() {
        KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication
                                                                                        .getInstance(), trustStore, new DomainCertVerifier(trustStore));
            // Registering under "https" makes https URLs use this factory, and port 2007 whenever
            // a URL gives no port.
            Scheme sch = new Scheme("https",
                                    socketFactory,
                                    2007);
            httpclient.getConnectionManager().getSchemeRegistry().register(sch);
            // Turns off Expect: 100-continue, so the POST is sent without waiting for an interim
            // server reply.
            HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);

            HttpPost httpost = new HttpPost(ServerUrls.getServiceServerUrl()
                                                    + "versions/android");
            UpdateUtil.LOG.error("checkUpdate request url:"
                              + ServerUrls.getServiceServerUrl()
                              + "versions/android");

            HttpResponse httpResponse = httpclient.execute(httpost);
            UpdateUtil.LOG.error("checkUpdate code:"
                              + httpResponse.getStatusLine().getStatusCode());
            HttpEntity entity = httpResponse.getEntity();
            // Leaves the saved update info unchanged, but the finally block still runs.
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK
                    || entity == null) {
                return;
            }
            String result = EntityUtils.toString(entity);
            UpdateUtil.LOG.error("checkUpdate result:" + result);
            JSONObject resultObj = new JSONObject(result);
            int maxVersion = resultObj.getInt("max_version");
            int minVersion = resultObj.getInt("min_version");
            // The value is read but not used, so a reply that lacks it throws JSONException before
            // anything is saved.
            resultObj.getInt("stable_version");
            String updateUrl = resultObj.getString("download_url");
            String encryptOn = resultObj.getString("encrypt_switch");
            int versionCode = UpdateUtil.getVersionCode(context);
            // Saving the installed version here lets showUpdateDialogIfNeeded tell later whether
            // the app was upgraded after this check.
            SSMSApplication.saveCurrentVersion(versionCode);
            UpdateUtil.LOG.error("checkUpdate current version" + versionCode);
            UpdateUtil.LOG.error("checkUpdate max:" + maxVersion);
            UpdateUtil.LOG.error("checkUpdate min:" + minVersion);
            // Applied before the version comparison, so the switch takes effect even when no
            // update is needed.
            EncryptUtils.getInstance().setEncryptionEnabled(encryptOn);
            // With min 6 and max 9: installed 5 saves 2 (forced), 7 saves 1 (suggested), and 9 or
            // higher saves 0.
            if (versionCode < minVersion) {
                UpdateUtil.LOG.error("checkUpdate FORCE_UPDATE");
                UpdateUtil.saveUpdateInfo(2, updateUrl);
            } else if (versionCode < maxVersion) {
                UpdateUtil.LOG.error("checkUpdate SUGGEST_UPDATE");
                UpdateUtil.saveUpdateInfo(1, updateUrl);
            } else {
                UpdateUtil.LOG.error("checkUpdate NONEDD_UPDATE");
                UpdateUtil.saveUpdateInfo(0, updateUrl);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
            // Message 33 reports that the update check has finished.
            if (handler != null && !notifyOnFinish) {
                handler.sendEmptyMessage(33);
            }
        }
    }
}
