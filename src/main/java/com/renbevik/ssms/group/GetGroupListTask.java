/*
 * Fetches one group's details from the server on whichever thread runs it, and stores them
 * locally. run builds an HTTPS client from the application's trust store and sends a GET for the
 * group. On a 200 reply whose JSON status is "ok", it saves a GroupInfo, reloads groups, passes
 * the admin value to the callback and notifies the owner with 85. Every other outcome reports to
 * the owner with 86 or 87, and the connection manager is shut down at the end in all cases.
 */
package com.renbevik.ssms.group;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class GetGroupListTask implements Runnable
{
	/**
	 * The owner supplies the logger and receives every result code through notifyHandlers.
	 */
	final GroupManager owner;
	
	private final String groupId;
	private final StringListener callback;
	
	GetGroupListTask( GroupManager owner, String groupId, StringListener callback )
	{
		this.owner = owner;
		
		this.groupId = groupId;
		this.callback = callback;
	}
	
	@Override
	public void run()
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
    	
    	try
    	{
    		KeyStore trusted = SSMSApplication.getInstance().getTrustStore();
    		SocketFactory factory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trusted, new DomainCertVerifier(trusted));
    		// Registers the https scheme with this socket factory and 2004 as its default port,
    		// which HttpClient uses when the URL names no port. Certificate checks go through a
    		// DomainCertVerifier built on the same trust store.
    		Scheme https = new Scheme("https", factory, 2004);
    		httpClient.getConnectionManager().getSchemeRegistry().register(https);
    		
    		HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);
    		
    		// The path is the PIM server URL followed by users/3/, the account's user id, /groups/
    		// and the group id. No slash is added before users, so the server URL must end in one.
    		String uri = new StringBuilder(String.valueOf(ServerUrls.getPimServerUrl())).
    			append("users/3/").
    			append(SMMSManager.instance.getAccountStore().getUserId()).
    			append("/groups/").
    			append(groupId).
    			toString();
    		
    		owner.logger.info("getGroupList url:" + uri);
    		
			HttpGet httpGet = new HttpGet(uri);
			
			httpGet.setHeader("Authorization", SSMSApplication.getMediaKey());
			
			HttpResponse httpResponse = httpClient.execute(httpGet);
			
			HttpEntity httpEntity = httpResponse.getEntity();
			StatusLine statusLine = httpResponse.getStatusLine();
			
			int code = statusLine.getStatusCode();
			owner.logger.info("getGroupList code:" + code);
			
			String reason = statusLine.getReasonPhrase();
			
			// result codes: 85 success, 86 failure, 87 timeout
			if ((code == HttpStatus.SC_OK) && (httpEntity != null)) 
			{
				// This runs only for status 200 with a body. A 200 without an entity falls through
				// to the last else and reports 86.
				String resultData = EntityUtils.toString(httpEntity);
				
				owner.logger.info("getGroupList respon:" + resultData);
				
				JSONObject result = new JSONObject(resultData);
				
				// getString throws JSONException if "status" is missing, which lands in the catch
				// below; any value other than "ok" reports 86.
				if (result.getString("status").equals("ok"))
				{
					owner.logger.info("getGroupList respon:" + resultData);
					
					JSONObject groupJson = result.getJSONObject("group");
					String groupidGet = groupJson.getString("group_id");
					String name = groupJson.getString("name");
					String admin = groupJson.getString("admin");
					JSONArray members = groupJson.getJSONArray("members");
					
					// The members are stored as their JSON array text, not as parsed entries.
					GroupInfo groupRecord = new GroupInfo( groupidGet, name, admin, members.toString() );
					GroupInfo.saveGroup( groupRecord );
					
					GroupManager.reloadGroups();
					
					// This runs after saveGroup and reloadGroups have returned and before the
					// owner gets 85. A null callback is allowed.
					if ( callback != null )
						callback.onResult( admin );
					
					owner.notifyHandlers( 85 );
				}
				else
				{
					owner.notifyHandlers( 86 );
				}
			}
			else if (code == HttpStatus.SC_REQUEST_TIMEOUT) 
			{
				owner.notifyHandlers( 87 );
				owner.logger.info("code:SC_REQUEST_TIMEOUT");
			}
			else 
			{
				owner.notifyHandlers( 86 );
				owner.logger.info("getGroupList code:" + code + ",reason:" + reason);
			}
    	}
    	catch (Exception e)
    	{
    		// Any exception, including a JSON parse error or a network failure, stops the push
    		// manager before 86 is reported.
    		SMMSManager.instance.getPushManager().stop();
    		owner.notifyHandlers( 86 );
			e.printStackTrace();
		}
    	finally
    	{
    		// Runs on every path, so the client's connections are released even after an
    		// exception.
    		httpClient.getConnectionManager().shutdown();
    	}
	}
	
}
