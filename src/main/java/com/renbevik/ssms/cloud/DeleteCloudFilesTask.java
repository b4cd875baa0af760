/*
 * Deletes a batch of cloud items of one media type with a single HTTPS DELETE request and reports
 * the outcome to the CloudManager's listeners. run joins the ids of the queued items into one
 * comma-separated string, builds the item URL from it and sends the request with the media key as
 * the Authorization header. Listeners then get 1213 with the same list when a 200 response has
 * JSON status ok, 1212 on HTTP 408, and 1214 in every other case, including any exception. The
 * HTTP client is shut down in the finally block once it has been created.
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

class DeleteCloudFilesTask implements Runnable
{
  final CloudManager manager;
  /**
   * run casts every element to ApiUrls; any other element type throws ClassCastException, which
   * ends as notification 1214.
   */
  private final ArrayList list;
  private final MediaType fileType;

  DeleteCloudFilesTask(CloudManager manager, ArrayList list, MediaType fileType)
  {
    this.manager = manager;
    this.list = list;
    this.fileType = fileType;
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
        ApiUrls apiUrls = (ApiUrls)iterator.next();
        str = str + apiUrls.getId() + ",";
      }
      // Drops the trailing comma: ids 5 and 9 give "5,9," and then "5,9". An empty list leaves an
      // empty string here, so substring(0, -1) throws and the catch block sends 1214.
      str = str.substring(0, -1 + str.length());
      CloudManager.LOG.error("delete file list,id=" + str);
      KeyStore trustStore = SSMSApplication.instance.getTrustStore();
      String u2 = ApiUrls.getItemUrl(str, this.fileType);
      CloudManager.LOG.error("delete file url:" + u2);
      httpClient = new DefaultHttpClient();
      SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
      // Port 2006 becomes the default this scheme uses for https URLs that carry no explicit port.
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
        // A body that is not JSON, or that has no status key, throws JSONException, which reaches
        // the catch block and sends 1214.
        if (json.getString("status").equals("ok"))
        {
          CloudManager.LOG.error("del file success");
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
      if (httpClient != null)
      {
        httpClient.getConnectionManager().shutdown();
      }
    }
  }
}
