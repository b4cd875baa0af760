/*
 * Sends a list of contacts to the PIM server as a JSON array over HTTPS and applies the outcome
 * locally. run builds the payload with owner.toJsonArray for the given ModifyAction, POSTs it with
 * up to five attempts and growing back-off, and on a 200 reply with status "ok" saves the returned
 * contact version. A DELETE then removes the matching rows; other actions save the contacts either
 * one by one with server info merged in, or all at once in batch mode. Each failure path reports
 * 22 for DELETE and 21 otherwise through owner.notifyHandlers.
 */
package com.renbevik.ssms.contacts;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.h.packet.ModifyAction;
import com.renbevik.ssms.servers.ServerUrls;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class ContactUploadTask	implements Runnable 
{
	final ContactManager owner;
	/**
	 * Contacts to send; after a successful reply these same objects are the rows deleted or saved
	 * locally.
	 */
	private final ArrayList<ConversationItem>	contacts;
	private final ModifyAction action;
	/**
	 * When true, a success stores contacts with ContactDao.saveAll and skips name indexing,
	 * server-info merging and the contact refresh.
	 */
	private final boolean batch;
	  ContactUploadTask(final ContactManager owner,final ArrayList<ConversationItem> contacts,final ModifyAction action,final boolean batch) {
		    this.owner = owner;
		    this.contacts= contacts;
		    this.action=action;
		    this.batch=batch;
	  }
	  public void run(){
		  owner.log.debug("uploadContacts");

		  BasicHttpParams	httpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			
			try	{
				//add ssl socket factory
				KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
			    SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), 
		        		  trustStore, 
								new DomainCertVerifier(trustStore));
		          Scheme sch = new Scheme("https", socketFactory, 2004);		          
				// set port
				httpClient.getConnectionManager().getSchemeRegistry().register(sch);
				HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);
				
				String m_url = new StringBuffer().append(ServerUrls.getPimServerUrl())
				.append("users/3/").append(SMMSManager.instance.getAccountStore().getUserId())
				.append("/contacts?").append("key=")
				.append(SSMSApplication.getMediaKey())
				.append("&verify_user=true").toString();

				
				// the query part carries the media key and stays out of the log
				owner.log.debug("uploadContacts url:"+m_url.substring(0, m_url.indexOf('?')));
				JSONArray ja = owner.toJsonArray(contacts,action);

				HttpPost hp = new HttpPost(m_url);
				
				  // The body is encoded as UTF-8 so contact names outside ASCII reach the server
				  // intact.
				  StringEntity entity = new StringEntity(ja.toString(),"UTF-8");
				hp.setEntity(entity);
				
				int tryCount = 0;
				HttpResponse httpResponse = null;
				Random random= new Random(System.currentTimeMillis());
				while (true) {
					// gives up after five failed attempts, leaving the response null
					if (tryCount >= 5) {
						break;
					}
					// Only IOException is retried here; any other exception from execute goes
					// straight to the outer catch and reports failure.
					try {
						httpResponse = httpClient.execute(hp);
						break;
					} catch (IOException ioe) {
						owner.log.debug("upload contact failed: " + tryCount);
						if (tryCount >= 5) {
							throw ioe;
						}
						tryCount++;
						// Back-off grows with each failure: after the first, tryCount is 1 and the
						// sleep is 2000 to 3999 ms; after the fifth it is 10000 to 11999 ms before
						// the loop ends. The random part adds up to 1999 ms on top of the fixed
						// step.
						long delay = tryCount * 2000 + random.nextInt(2000);
						try {
							Thread.sleep(delay);
						} catch (InterruptedException ie) {

						}
					}
				}
				HttpEntity respEntity = httpResponse.getEntity();
				StatusLine statusLine =httpResponse.getStatusLine();
				int respCode=statusLine.getStatusCode();
				owner.log.debug("uploadContacts ----> code:"+respCode);
				String statusText=statusLine.getReasonPhrase();
				if( respCode == HttpStatus.SC_OK){
					if(respEntity !=null){
						String respCont=EntityUtils.toString(respEntity);
						JSONObject obj = new JSONObject(respCont);
//						如接口返回的状态码是“ok”，用result对象的version属性保存通讯录版本。
						owner.log.error("uploadContacts ----> status:"+obj.optString("status"));
						if(obj.getString("status").equals("ok")){							
							JSONObject result=obj.getJSONObject("result");
							// The version is saved before any local change, so it stays stored
							// even if the later database writes throw.
							ContactManager.saveContactVersion (result.getString("version"));
							
							// A successful DELETE removes rows by address, signals 23 and returns
							// early, skipping the 20 signal and the availability query.
							if(action==ModifyAction.DELETE){
								for (ConversationItem ci : contacts) {
									ContactDao.deleteByNumber(ci.getAddress());
								}
								owner.notifyHandlers(23);
								return;
							}
							JSONArray resCs=null;
							if(!result.isNull("contacts")){
								resCs=result.getJSONArray("contacts");
							}
							// Per-item path: name indexes are filled first, then each contact
							// takes server info from resCs when present and is saved, and the
							// in-memory list is refreshed once at the end.
							if(!batch){
								ContactManager.fillAllNameIndexes(contacts);
								for (int i = 0; i < contacts.size(); i++) {
									ConversationItem ci = contacts.get(i);
									if(resCs!=null){
										owner.applyServerInfo(ci, resCs);
									}
									ContactDao.save(ci) ;
								}
								owner.refreshContacts();
							}else{
								owner.log.debug("start batch insert, contacts: "+contacts.size());

								ContactDao.saveAll(contacts);
								owner.log.debug("end batch insert");
								
							}
							owner.notifyHandlers(20);
							// Without a contacts array in the reply, availability is fetched by a
							// separate asynchronous query.
							if(resCs==null){
								owner.queryContactsAvailabilityAsync();
							}
						}else{
							owner.notifyHandlers(action==ModifyAction.DELETE?
									22
									:21);
						}
					}else{
						owner.notifyHandlers(action==ModifyAction.DELETE?
								22
								:21);
					}
				}else if(respCode == HttpStatus.SC_REQUEST_TIMEOUT){
					owner.notifyHandlers(action==ModifyAction.DELETE?
							22
							:21);
					owner.log.debug("code:SC_REQUEST_TIMEOUT");
				}else{
					owner.notifyHandlers(action==ModifyAction.DELETE?
							22
							:21);
//					http connection failure
					owner.log.debug("code:"+respCode+",reason:"+statusText);
				}
				
				
			}catch(Exception e){
				SMMSManager.instance.getAccountStore().isOnline();
				owner.notifyHandlers(action==ModifyAction.DELETE?
						22
						:21);
				e.printStackTrace();
			}finally{
				httpClient.getConnectionManager().shutdown();
			}
	  }
}
