/*
 * Renames a group on the server and then locally. run sends a PUT with a JSON body naming the
 * group, over an HTTPS client built from the application's trust store. Only on a 200 reply whose
 * JSON status is "ok" does it call GroupInfo.updateGroupName, reload groups and notify the owner
 * with 88. A non-ok status or another HTTP code reports 89, a 408 reports 90, and any exception
 * stops the push manager and reports 89; the connection manager is shut down in every case.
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
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class UpdateGroupNameTask implements Runnable
{
	final GroupManager owner;
	
	private final String groupId;
	private final String groupName;
	
	UpdateGroupNameTask( GroupManager owner, String groupId, String groupName )
	{
		this.owner = owner;
		
		this.groupId = groupId;
		this.groupName = groupName;
	}
	
	@Override
	public void run()
	{
		owner.logger.info( "updateGroupName" );
    	
    	DefaultHttpClient httpClient = new DefaultHttpClient();
    	
    	try
    	{
    		KeyStore trusted = SSMSApplication.getInstance().getTrustStore();
    		SocketFactory factory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trusted, new DomainCertVerifier(trusted));
    		// Uses the same client setup as the group fetch: https on default port 2004, with a
    		// DomainCertVerifier over the application trust store.
    		Scheme https = new Scheme("https", factory, 2004);
    		httpClient.getConnectionManager().getSchemeRegistry().register(https);
    		
    		HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);
    		
    		// Differs from the fetch path only in the users/2/ segment; the PIM server URL must
    		// again end in a slash.
    		String uri = new StringBuilder(String.valueOf(ServerUrls.getPimServerUrl())).
    			append("users/2/").
    			append(SMMSManager.instance.getAccountStore().getUserId()).
    			append("/groups/").
    			append(groupId).
    			toString();
    		
    		owner.logger.info( "updateGroupName url:" + uri );
    		
    		// The body becomes {"command":"update","group":{"name":groupName}}. org.json drops a
    		// key put with a null value, so a null name sends an empty group object.
    		JSONObject groupJson = new JSONObject();
    		groupJson.put("name", groupName);
    		
    		JSONObject requestJson = new JSONObject();
    		requestJson.put("command", "update");
    		requestJson.put("group", groupJson);

    		HttpPut httpPut = new HttpPut( uri );
			httpPut.setHeader("Authorization", SSMSApplication.getMediaKey());
			
			// The JSON text is encoded as UTF-8, so non-ASCII group names are sent intact.
			httpPut.setEntity(new StringEntity(requestJson.toString(), "UTF-8"));
			
			HttpResponse httpResponse = httpClient.execute(httpPut);
			
			HttpEntity httpEntity = httpResponse.getEntity();
			StatusLine statusLine = httpResponse.getStatusLine();
			
			int code = statusLine.getStatusCode();
			owner.logger.info( "updateGroupName code:" + code );
			
			String reason = statusLine.getReasonPhrase();
			
			// result codes: 88 success, 89 failure, 90 timeout
			if ((code == HttpStatus.SC_OK) && (httpEntity != null)) 
			{
				String resultData = EntityUtils.toString(httpEntity);
				JSONObject result = new JSONObject(resultData);
				
				owner.logger.info( "updateGroupName respon:" + resultData );
				
				if (result.getString("status").equals("ok"))
				{
					// The local name changes only after the server confirms, so a failed request
					// leaves the stored name as it was.
					GroupInfo.updateGroupName( groupId, groupName );
					GroupManager.reloadGroups();
					owner.notifyHandlers( 88 );
					
				}
				else
				{
					owner.notifyHandlers( 89 );
				}
			}
			else if (code == HttpStatus.SC_REQUEST_TIMEOUT) 
			{
				// HttpStatus.SC_REQUEST_TIMEOUT is 408. Any other non-200 code, or a 200 without a
				// body, reaches the branch below and gives 89.
				owner.notifyHandlers( 90 );
				owner.logger.info("code:SC_REQUEST_TIMEOUT");
			}
			else 
			{
				owner.notifyHandlers( 89 );
				owner.logger.info("code:" + code + ",reason:" + reason);
			}
    	}
    	catch (Exception e)
    	{
    		// Caught exceptions include entity encoding, JSON and network errors. Each one stops
    		// the push manager and reports 89.
    		SMMSManager.instance.getPushManager().stop();
    		owner.notifyHandlers( 89 );
			e.printStackTrace();
		}
    	finally
    	{
    		// Always runs, so connections are released whether or not the request succeeded.
    		httpClient.getConnectionManager().shutdown();
    	}
	}
	
}
