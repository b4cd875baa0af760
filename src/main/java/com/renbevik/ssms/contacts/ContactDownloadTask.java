/*
 * Fetches the current user's contacts from the PIM server over HTTPS and hands the result to the
 * owning ContactManager. run builds a one-off HttpClient with 10-second connect and read timeouts
 * and a socket factory built on the application trust store. It then GETs a contacts URL carrying
 * the media key and the owner's stored contact version. Only a 200 reply whose JSON status is "ok"
 * reaches handleServerResponse; an exception instead starts a portrait sync when the account is
 * online, and the connection manager is shut down afterwards in every case.
 */
package com.renbevik.ssms.contacts;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class ContactDownloadTask	implements Runnable 
{
	/**
	 * Supplies the contact version, the logger and the response handler; the task keeps no other
	 * state of its own.
	 */
	final ContactManager owner;
	  ContactDownloadTask(final ContactManager owner) {
		    this.owner = owner;
	  }
	  public void run(){
		  BasicHttpParams httpParams = new BasicHttpParams();
		  	
		  HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			
			KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
	        try{
	          final SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), 
	        		  trustStore, 
							new DomainCertVerifier(trustStore));

	          // Port 2004 becomes the default for https URLs that name no port, so requests go
	          // through the trust-store socket factory on that port.
	          Scheme sch = new Scheme("https", socketFactory, 2004);
	          
				httpClient.getConnectionManager().getSchemeRegistry().register(sch);
				HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);

				// The query is assembled by plain concatenation without URL encoding, so the user
				// id, media key and version are sent exactly as returned.
				String m_url = new StringBuffer().append(ServerUrls.getPimServerUrl())
				.append("users/3/").append(SMMSManager.instance.getAccountStore().getUserId())
				.append("/contacts?").append("key=")
				.append(SSMSApplication.getMediaKey())
				.append("&version=")
				.append(owner.getContactVersion()).toString();

				HttpGet req = new HttpGet(m_url);
				// the query part carries the media key and stays out of the log
				owner.log.error("download contacts url:"+m_url.substring(0, m_url.indexOf('?')));
				HttpResponse httpResponse = httpClient.execute(req);
				HttpEntity entity = httpResponse.getEntity();
				int respCode = httpResponse.getStatusLine().getStatusCode();
				owner.log.error("download contact code:"+respCode);
				if( respCode == HttpStatus.SC_OK && entity != null){
					JSONObject obj = new JSONObject(EntityUtils.toString(entity));
					
					owner.log.error("download contacts status:"+obj.optString("status"));
					// getString throws a JSONException when status is missing, which lands in the
					// catch block; any other status, like a non-200 code, ends the task with no
					// further action.
					if(obj.getString("status").equals("ok")){
						JSONObject result=obj.getJSONObject("result");
						owner.handleServerResponse(result);
					}
				}
	        }catch(Exception e){
	        	if(SMMSManager.instance.getAccountStore().isOnline()){
	        		owner.syncPortraitsAsync();
				}
	        	
				e.printStackTrace();
				
				owner.log.debug("exception",e);
				
				
			}finally{
				httpClient.getConnectionManager().shutdown();
			}
	
			
	  }
}
