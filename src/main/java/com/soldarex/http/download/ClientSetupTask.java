/*
 * Runs one BaseTask off the main thread. It builds a DefaultHttpClient whose https scheme on port
 * 443 uses a socket factory built from the task's key store and a DomainCertVerifier, passes that
 * client to task.execute, and shuts the connection manager down in every case. The boolean result
 * reaches task.onFinished on the UI thread.
 */
package com.soldarex.http.download;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.download.job.BaseTask;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SSMSApplication;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class ClientSetupTask extends AsyncTask<Void, Void, Boolean>{

    BaseTask task;

    public ClientSetupTask(BaseTask job){
        this.task = job;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean sucess = true;
        HttpClient client = new DefaultHttpClient();
        try {
            SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), task.getKeyStore(), new DomainCertVerifier(task.getKeyStore()));
            Scheme s = new Scheme("https", sf, 443);
            client.getConnectionManager().getSchemeRegistry().register(s);

            task.execute(client);
        } catch (Throwable e) {
            e.printStackTrace();
            sucess = false;
            Log.e("DownloadTask", e.getMessage(), e);
        }finally {
            client.getConnectionManager().shutdown();
        }
        return sucess;
    }

    @Override
    protected void onPostExecute(Boolean sucess) {
        task.onFinished(sucess);
        super.onPostExecute(sucess);
    }
}
