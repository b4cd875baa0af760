/*
 * Deletes a batch of cloud text items with one HTTPS DELETE request and reports the outcome to the
 * CloudManager's listeners, using the same request and notification steps as the file deletion
 * task. Each item is identified by its getTime() value instead of an id, and the media type is
 * always TEXT. Listeners receive 1213 with the original list when a 200 response carries JSON
 * status ok, 1212 on HTTP 408, and 1214 for any other status, unexpected body or exception.
 */
package com.renbevik.ssms.cloud;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SSMSApplication;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class DeleteCloudTextTask implements Runnable
{
  final CloudManager manager;
  /**
   * Holds CloudItem objects, whose time values become the ids in the delete URL.
   */
  private final ArrayList list;

  DeleteCloudTextTask(CloudManager manager, ArrayList list)
  {
    this.manager = manager;
    this.list = list;
  }

  @Override
  public void run()
  {
    DefaultHttpClient httpClient = null;
    try
    {
      Iterator iterator = this.list.iterator();
      String str = "";
      while (iterator.hasNext())
      {
        CloudItem item = (CloudItem)iterator.next();
        str = str + item.getTime() + ",";
      }
      // Strips the trailing comma, so times 100 and 200 become "100,200". With an empty list the
      // string is empty, substring(0, -1) throws, and listeners get 1214 from the catch block.
      str = str.substring(0, -1 + str.length());
      CloudManager.LOG.error("delete file list,id=" + str);
      KeyStore trustStore = SSMSApplication.instance.getTrustStore();
      String u2 = ApiUrls.getItemUrl(str, MediaType.TEXT);
      httpClient = new DefaultHttpClient();
      SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
      Scheme scheme = new Scheme("https", socketFactory, 2006);
      httpClient.getConnectionManager().getSchemeRegistry().register(scheme);
      HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);
      HttpDelete httpDelete = new HttpDelete(u2);
      httpDelete.addHeader("Authorization", SSMSApplication.getMediaKey());
      HttpResponse response = httpClient.execute(httpDelete);
      HttpEntity entity = response.getEntity();
      StatusLine statusLine = response.getStatusLine();
      int i = statusLine.getStatusCode();
      String str2 = statusLine.getReasonPhrase();
      if ((i == 200) && (entity != null))
      {
        String str1 = EntityUtils.toString(entity);
        CloudManager.LOG.error("result:" + str1);
        JSONObject json = new JSONObject(str1);
        if (json.getString("status").equals("ok"))
        {
          this.manager.notifyListenersWithData(1213, this.list);
          return;
        } 
        CloudManager.LOG.error("del file failed no response entity");
        this.manager.notifyListeners(1214);
        return;
      } 
      if (i == 408)
      {
        this.manager.notifyListeners(1212);
        return;
      }
      this.manager.notifyListeners(1214);
      CloudManager.LOG.error("del from cloud failed,errorCode:" + i + ",reason:" + str2);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.manager.notifyListeners(1214);
    }
    finally
    {
      // Shutting down the connection manager releases the connection whether the request
      // succeeded, failed or threw.
      if (httpClient != null)
        httpClient.getConnectionManager().shutdown();
    }
  }
}
