/*
 * Wraps the account service's HTTP API: email binding and lookup, registration by id or by SMS
 * code, number lookups, password upload, verification codes, and nick, email and portrait
 * settings. Each request method builds its own DefaultHttpClient whose "https" scheme uses a
 * socket factory made from the application trust store and a DomainCertVerifier. It then sends a
 * single GET or UTF-8 form POST, maps the JSON "status" (and sometimes "reason") to an int or
 * String code, and shuts the client down in finally. Some methods also write the nick to
 * CardRecord and the email to SSMSApplication, but only after the server answers "ok". The only
 * shared state is pendingUrls. startFetch adds to it and getNick removes from it, both under the
 * class lock.
 */
package com.renbevik.ssms.server;

import android.os.Build;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.dao.CardRecord;
import com.renbevik.ssms.password.PasswordEntry;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountServerClient {
	private static final Logger log = new Logger("WebServerEngine", true);
	/**
	 * Raw list of the strings startFetch has already started a thread for; within this class,
	 * entries leave it only in getNick's finally block, which removes the value passed as number,
	 * so a fetch is only re-allowed once getNick runs with that same string. Access happens under
	 * the AccountServerClient.class lock because ArrayList itself is not synchronized.
	 */
	private static ArrayList pendingUrls = new ArrayList();

	/**
	 * Posts username, password and email to <service url><username>/email/bind with the media key
	 * as the Authorization header. Returns 0 when the status is "ok" in any letter case, 1 for any
	 * other status, 2 for a non-200 reply and -1 on any exception; File.separator is "/" on
	 * Android, so it acts as a path separator in the URL.
	 */
	public static int bindEmail(String username, String password, String email) {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		int code = 0;
		try {
			// The socket factory is registered under the name "https" on this client only, so the
			// https URLs built below use the trust store and verifier; 2007 is the port the scheme
			// uses when a URL names none.
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			// Turning off Expect: 100-continue sends the form body together with the headers
			// instead of first waiting for an interim response from the server.
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl()+username+File.separator+"email/bind");
			httpPost.addHeader("Authorization", SSMSApplication.getMediaKey());
			log.debug(ServerUrls.getServiceServerUrl()+username+File.separator+"email/bind");
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("username", username));
			parameters.add(new BasicNameValuePair("password", password));
			parameters.add(new BasicNameValuePair("email", email));
			UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(uefe);

			HttpResponse response = httpclient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String responseBody = EntityUtils.toString(response.getEntity());
				log.debug("responseBody:" + responseBody);
				// parseStatus returns null for a body that is not JSON or has no "status" key;
				// status.equalsIgnoreCase then throws NullPointerException, which the generic
				// catch turns into -1.
				String status = parseStatus(responseBody);
				// An "ok" status leaves code at its initial 0.
				if (status.equalsIgnoreCase("ok")) {
				} else {
					code = 1;
				}
			} else {
				log.debug("doBindMail : request error,code:" + statusCode);
				code = 2;
			}
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doBindMail :" + e);
			code = -1;
		} catch (IOException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doBindMail :" + e);
			code = -1;
		} catch (Exception e) {
			log.debug("doBindMail :" + e);
			code = -1;
		} finally {
			// Shutting the connection manager down in finally releases the connection on every
			// path; since each call makes a new client, nothing is pooled between calls.
			httpclient.getConnectionManager().shutdown();
		}
		return code;
	}

	/**
	 * Posts phoneNum, password, id and an optional email to idRegister, without an Authorization
	 * header. The status is compared case-insensitively: "ok" gives 0, "euserexists" 1, "eiderror"
	 * 3, any other status 2, a non-200 reply 2, and any exception -1. For example,
	 * {"status":"EIDERROR"} returns 3.
	 */
	public static int registerById(String number, String password, String id, String mail) {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String responseStatus ;
		int code = 0;
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl()+"idRegister");
			log.debug(ServerUrls.getServiceServerUrl()+"idRegister");
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("phoneNum", number));
			parameters.add(new BasicNameValuePair("password", password));
			parameters.add(new BasicNameValuePair("id", id));
			// The email field is sent only when StringUtils.isEmpty reports mail as not empty, so
			// the server never sees an empty email key.
			if (!StringUtils.isEmpty(mail)) {
				parameters.add(new BasicNameValuePair("email", mail));
			}
			UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(uefe);

			HttpResponse response = httpclient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(response.getEntity());
				// A body without a readable status makes responseStatus null, and the comparison
				// below then throws into the generic catch, returning -1.
				responseStatus = parseStatus(responseBody);
				log.debug("re:" + responseBody);
				if (responseStatus.equalsIgnoreCase("ok")) {
				} else if (responseStatus.equalsIgnoreCase("euserexists")) {
					code = 1;
				} else if (responseStatus.equalsIgnoreCase("eiderror")) {
					code = 3;
				} else {
					code = 2;
				}
			} else {
				log.debug("re:" + response.getStatusLine().getStatusCode());
				code = 2;
			}
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doRegister :" + e);
			code = -1;
		} catch (IOException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doRegister :" + e);
			code = -1;
		} catch (Exception e) {
			log.debug("doRegister :" + e);
			code = -1;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return code;
	}

	/**
	 * Posts phoneNumber, code, password and nick to codeRegister, adding email (taken from the id
	 * argument) and portrait only when they are not empty. Returns 0 for status "ok", 1 for
	 * "failed" with reason "euserexists", and 2 for everything else, exceptions included, so this
	 * method never returns -1.
	 */
	public static int registerByCode(String number, String phoneNumVerifyCode, String nick, String password, String id, String portrait) {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		int code = 0;
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl()+"codeRegister");
			log.debug(ServerUrls.getServiceServerUrl()+"codeRegister");
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("phoneNumber", number));
			parameters.add(new BasicNameValuePair("code", phoneNumVerifyCode));
			parameters.add(new BasicNameValuePair("password", password));
			parameters.add(new BasicNameValuePair("nick", nick));
			if (!StringUtils.isEmpty(id)) {
				parameters.add(new BasicNameValuePair("email", id));
			}
			if (!StringUtils.isEmpty(portrait)) {
				parameters.add(new BasicNameValuePair("portrait", portrait));
			}
			UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(uefe);

			HttpResponse response = httpclient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(response.getEntity());
				log.debug("respone:" + responseBody);
				// The status is compared with equals, so it is case-sensitive here. A body without
				// a "status" key makes json.get throw JSONException, which ends in the generic
				// catch and returns 2.
				JSONObject json = new JSONObject(responseBody);
				if(json.get("status").equals("ok")){
					return code;
				} else if(json.get("status").equals("failed") && !json.isNull("reason")){
					if(json.get("reason").equals("euserexists")){
						return 1;
					}
				}
			}
			// Reached both for non-200 replies and for 200 replies with an unmatched status; in
			// the second case the log shows 200 with its reason phrase.
			log.debug("doGetRegisterVerification code:" + response.getStatusLine().getStatusCode()+",reason:"+response.getStatusLine().getReasonPhrase());
			code = 2;
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doGetRegisterVerification:" + e);
			code = 2;
		} catch (IOException e) {
			e.printStackTrace();
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doGetRegisterVerification:" + e);
			code = 2;
		} catch (Exception e) {
			log.debug("doGetRegisterVerification:" + e);
			code = 2;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return code;
	}

	/**
	 * Posts id to getNumber and returns a String code. On "ok" it returns the "number" field.
	 * Otherwise it returns "1" for "euserexists", "2" for "failed", "3" for another status or a
	 * non-200 reply, and "-1" on any exception. For example, {"status":"failed"} returns "2". A
	 * missing "number" field throws JSONException and so returns "-1".
	 */
	public static String getNumber(String id) {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String result = "-1";
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl()+"getNumber");
			log.debug(ServerUrls.getServiceServerUrl()+"getNumber");
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("id", id));

			UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(uefe);

			HttpResponse response = httpclient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(response.getEntity());
				// nextValue is cast to JSONObject, so a body whose top level is an array or plain
				// value throws ClassCastException, which the generic catch maps to "-1".
				JSONObject json = (JSONObject)new JSONTokener(responseBody).nextValue();
				String responseStatus = json.getString("status");
				log.debug("doGetNumber:status :" + responseStatus);
				log.debug("responseBody:" + responseBody);

				if (responseStatus.equalsIgnoreCase("ok")) {
					// Only the "ok" branch assigns result; it is returned after finally has shut
					// the client down. The early returns below also pass through finally.
					result = json.getString("number");
				} else if (responseStatus.equalsIgnoreCase("euserexists")) {
					return "1";
				} else if (responseStatus.equalsIgnoreCase("failed")) {
					return "2";
				} else {
					return "3";
				}
			} else {
				log.debug("httpResponse.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());
				return "3";
			}
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doGetNumber:" + e);
			result = "-1";
		} catch (IOException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doGetNumber:" + e);
			result = "-1";
		} catch (Exception e) {
			log.debug("doGetNumber:" + e);
			result = "-1";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Posts username and password to <service url><username>/email/get with the media key as
	 * Authorization. Returns the "email" field when the status is "ok" in any case, and null on
	 * every other path. A "failed" reason is only logged.
	 */
	public static String getEmail(String username, String password) {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String result = null;
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl()+username+File.separator+"email/get");
			httpPost.addHeader("Authorization", SSMSApplication.getMediaKey());
			log.debug("SMMSServersManager(), request url:" + ServerUrls.getServiceServerUrl() + username + File.separator+"email/get");
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("username", username));
			parameters.add(new BasicNameValuePair("password", password));

			UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(uefe);

			HttpResponse response = httpclient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String responseBody = EntityUtils.toString(response.getEntity());
				// A null status from parseStatus makes the comparison below throw
				// NullPointerException, which the outer generic catch turns into null.
				String status = parseStatus(responseBody);
				log.debug("SMMSServersManager(),responseBody:" + responseBody);
				log.debug("SMMSServersManager(),status:" + status);
				if (status.equalsIgnoreCase("ok")) {
					// The body is parsed a second time to read "email". A JSONException here is
					// handled locally, so the outer catches and the push manager notification are
					// not reached.
					try {
						JSONObject json = (JSONObject)new JSONTokener(responseBody).nextValue();
						result = json.getString("email");
					} catch (JSONException e) {
						result = null;
						log.debug("SMMSServersManager(),jsonexception:" + e.toString());
					}
				} else if (status.equalsIgnoreCase("failed")) {
					String reason;
					try {
						JSONObject json = (JSONObject)new JSONTokener(responseBody).nextValue();
						reason = json.getString("reason");
						log.debug("SMMSServersManager(),reason:" + reason);
						result = null;
					} catch (JSONException e) {
						log.debug("SMMSServersManager(),jsonexception2:" + e.toString());
						result = null;
					}
				} else {
					result = null;
				}
			} else {
				log.debug("SMMSServersManager(),doBindMail : request error!code:" + statusCode);
				result = null;
			}
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("SMMSServersManager(),doBindMail :" + e);
			result = null;
		} catch (IOException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("SMMSServersManager(),doBindMail :" + e);
			result = null;
		} catch (Exception e) {
			log.debug("SMMSServersManager(),doBindMail :" + e);
			result = null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * GETs getRegisterNumberList without an Authorization header and copies each entry of the
	 * "numbers" array into the list as a String. A 200 reply gives the filled list, for example
	 * ["a","b"] for {"numbers":["a","b"]}. A non-200 reply returns the empty list created at the
	 * start, while any exception returns null, so callers can tell the two apart.
	 */
	public static ArrayList getRegisterNumberList() {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		ArrayList list = new ArrayList();
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			HttpGet httpGet = new HttpGet(ServerUrls.getServiceServerUrl()+"getRegisterNumberList");
			log.debug(ServerUrls.getServiceServerUrl()+"getRegisterNumberList");
			HttpResponse httpResponse = httpclient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(httpResponse.getEntity());
				log.debug("respone:" + responseBody);
				JSONObject json = new JSONObject(responseBody);
				// If "numbers" is missing, json.get throws JSONException; if it is present but not
				// an array, the cast throws ClassCastException. Either way the generic catch sets
				// the result to null.
				JSONArray result = (JSONArray) json.get("numbers");
				log.debug("number:"+result);
				for (int i = 0; i < result.length(); i++) {
					log.debug("number:"+result.getString(i));
					list.add(result.getString(i));
				}
				return list;
			}
			// A non-200 reply only logs here and leaves list empty.
			log.debug("doGetRegisterNumberList:"
					+ httpResponse.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doGetRegisterNumberList:" + e);
			list = null;
		} catch (IOException e) {
			e.printStackTrace();
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doGetRegisterNumberList:" + e);
			list = null;
		} catch (Exception e) {
			log.debug("doGetRegisterNumberList:" + e);
			list = null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return list;
	}

	/**
	 * code	说明
	 * 0 	失败
	 * 1 	成功
	 * 2 	未绑定邮箱
	 * 3 	没有需要上传的密码
	 */
	public static int uploadPasswords() {
		// Sends the account's user id as username and the boxed passwords joined with "-" to sbox.
		// For example, boxed passwords "ab" and "cd" give keysSerial "ab-cd". The client is set up
		// before the entries are checked, so the early return for no boxed entries still shuts it
		// down in finally. Only the listed checked exceptions are caught; a runtime exception
		// leaves the method after finally runs.
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		int result = 0;
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			AccountManager mAccountStore = SMMSManager.instance.getAccountStore();
			HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl()+"sbox");
			log.debug(ServerUrls.getServiceServerUrl()+"sbox");
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("username", mAccountStore.getUserId()));
			String keysSerial = "";
			int boxed = 0;
			// The entries are cast to List<PasswordEntry> without a check; only entries whose
			// isBoxed() is true add to the count and to the joined string.
			for (PasswordEntry entry : (List<PasswordEntry>) PasswordManager.getPasswordEntries()) {
				if(entry.isBoxed()){
					boxed += 1;
					keysSerial += entry.getPassword() + "-";
				}
			}
			if(boxed == 0){ // no boxed password
				result = 3;
				return result;
			}
			// Every boxed entry appends exactly one "-", so with boxed > 0 the string ends in "-"
			// and this drops that last character.
			keysSerial = keysSerial.substring(0, keysSerial.length()-1);

			parameters.add(new BasicNameValuePair("keysSerial", keysSerial));

			UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(uefe);
			HttpResponse httpResponse = httpclient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// A reply without an entity returns the initial 0.
			if (httpEntity == null)
				return result;

			String responseBody = EntityUtils.toString(httpEntity);
			log.debug("get upload passwords result:" + responseBody);
			// The body is compared as an exact string rather than parsed, so the same JSON with
			// extra spaces or other fields leaves the result at 0.
			if (responseBody.equals("{\"status\":\"nobindemail\"}")) {
				result = 2;
			} else if (responseBody.equals("{\"status\":\"ok\"}")) {
				result = 1;
			}
		}catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			e.printStackTrace();
		}catch (IOException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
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
		}
		return result;
	}

	/**
	 * GETs getVerficationCode with a query string built by concatenation, sending phone number,
	 * app version, OS release, OS type, model and a userAgent. Returns 0 for "ok", 1 for "failed"
	 * with reason "euserexists", and 2 otherwise, including exceptions. This method logs at error
	 * level instead of debug.
	 */
	public static int requestVerificationCode(String phoneNumber) {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		int code = 0;
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			// Values are concatenated without URL encoding. userAgent is the phone number, an
			// apostrophe, a space and the model; after the space stripping below, phone "123" and
			// model "Pixel 3" give userAgent=123'Pixel3 and model=Pixel3.
			String string = ServerUrls.getServiceServerUrl()
					+"getVerficationCode"
					+"?phoneNumber="+phoneNumber
					+"&clientVersion="+SSMSApplication.getAppVersionName()
					+"&osVersion="+Build.VERSION.RELEASE
					+"&osType=Android"
					+"&model="+Build.MODEL
					+"&userAgent="+phoneNumber
					+"' "+Build.MODEL;
			// replaceAll removes every space in the URL, including any inside the version name, OS
			// release and model. A space left in would make HttpGet's URI parsing throw
			// IllegalArgumentException, which the generic catch would turn into 2.
			string = string.replaceAll(" ", "");
			HttpGet httpGet = new HttpGet(string);
			log.error(string);
			HttpResponse httpResponse = httpclient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(httpResponse.getEntity());
				log.error("respone:" + responseBody);
				JSONObject json = new JSONObject(responseBody);
				if(json.get("status").equals("ok")){
					return code;
				} else if(json.get("status").equals("failed") && !json.isNull("reason")){
					if(json.get("reason").equals("euserexists")){
						return 1;
					}
				}
			}
			log.error("doGetRegisterVerification:" + httpResponse.getStatusLine().getStatusCode()+",reason:"+httpResponse.getStatusLine().getReasonPhrase());
			code = 2;
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.error("doGetRegisterVerification:" + e);
			code = 2;
		} catch (IOException e) {
			e.printStackTrace();
			SMMSManager.instance.getPushManager().onNetworkError();
			log.error("doGetRegisterVerification:" + e);
			code = 2;
		} catch (Exception e) {
			log.error("doGetRegisterVerification:" + e);
			code = 2;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return code;
	}

	/**
	 * Posts the phone number, code and device details to checkVerificationCode, stripping spaces
	 * from the OS release and model. In this userAgent the apostrophe is not followed by a space.
	 * The method returns 3 only when the status is "ok"; ret starts at 4 and is never changed, so
	 * "failed", unmatched statuses, non-200 replies and exceptions all return 4.
	 */
	public static int checkVerificationCode(String phoneNumber, String code) {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		int ret = 4;
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl()+"checkVerificationCode");
			log.debug(ServerUrls.getServiceServerUrl()+"checkVerificationCode");
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("phoneNumber", phoneNumber));
			parameters.add(new BasicNameValuePair("code", code));
			parameters.add(new BasicNameValuePair("clientVersion", SSMSApplication.getAppVersionName()));
			parameters.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE.replaceAll(" ", "")));
			parameters.add(new BasicNameValuePair("osType", "Android"));
			parameters.add(new BasicNameValuePair("model", Build.MODEL.replaceAll(" ", "")));
			parameters.add(new BasicNameValuePair("userAgent", phoneNumber+"'"+Build.MODEL.replaceAll(" ", "")));
			UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(uefe);
			HttpResponse httpResponse = httpclient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(httpResponse.getEntity());
				log.debug("respone:" + responseBody);
				JSONObject json = new JSONObject(responseBody);
				// A body without "status" makes json.get throw JSONException, which ends in the
				// generic catch and returns 4.
				if(json.get("status").equals("ok")){
					return 3;
				} else if(json.get("status").equals("failed")){
					return 4;
				}
			}
			log.debug("doGetRegisterVerification:" + httpResponse.getStatusLine().getStatusCode()+",reason:"+httpResponse.getStatusLine().getReasonPhrase());
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doGetRegisterVerification:" + e);
		} catch (IOException e) {
			e.printStackTrace();
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doGetRegisterVerification:" + e);
		} catch (Exception e) {
			log.debug("doGetRegisterVerification:" + e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return ret;
	}

	/**
	 * Posts email and nick to <service url><username>/setting with the media key as Authorization.
	 * Returns 0 when the status is exactly "ok" and 1 in every other case, exceptions included.
	 */
	public static int modifyNickAndMail(final String username, String nick, String email) {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		int result = 0;
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl()+username+"/setting");
			log.debug(ServerUrls.getServiceServerUrl()+username+"/setting");
			httpPost.addHeader("Authorization", SSMSApplication.getMediaKey());
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("email", email));
			parameters.add(new BasicNameValuePair("nick", nick));
			UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(uefe);
			HttpResponse httpResponse = httpclient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(httpResponse.getEntity());
				log.debug("respone:" + responseBody);
				JSONObject json = new JSONObject(responseBody);
				if(json.get("status").equals("ok")){
					// The local nick and email are written only after the server confirms "ok". If
					// either write throws, the generic catch returns 1 even though the server
					// accepted the change.
					CardRecord.save(new CardRecord(username, nick));
					SSMSApplication.saveEmail(email);
					return result;
				} else if(json.get("status").equals("failed")){
					return 1;
				}
			}
			log.debug("doModifyNickAndMail code:" + httpResponse.getStatusLine().getStatusCode()+",reason:"+httpResponse.getStatusLine().getReasonPhrase());
			result = 1;
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doModifyNickAndMail:" + e);
			result = 1;
		} catch (IOException e) {
			e.printStackTrace();
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doModifyNickAndMail:" + e);
			result = 1;
		} catch (Exception e) {
			log.debug("doModifyNickAndMail:" + e);
			result = 1;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Posts phoneNumber, the media key as the form field "key" rather than a header, and nick to
	 * modifyNick. On "ok" it stores the nick locally in CardRecord and returns 0; every other
	 * outcome returns 1. The email is not touched.
	 */
	public static int modifyNick(String phoneNumber, String nick) {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		int code = 0;
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl()+"modifyNick");
			log.debug(ServerUrls.getServiceServerUrl()+"modifyNick");
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("phoneNumber", phoneNumber));
			parameters.add(new BasicNameValuePair("key", SSMSApplication.getMediaKey()));
			parameters.add(new BasicNameValuePair("nick", nick));
			UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
			httpPost.setEntity(uefe);
			HttpResponse httpResponse = httpclient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(httpResponse.getEntity());
				log.debug("respone:" + responseBody);
				JSONObject json = new JSONObject(responseBody);
				if(json.get("status").equals("ok")){
					CardRecord.save(new CardRecord(phoneNumber, nick));
					return code;
				} else if(json.get("status").equals("failed")){
					return 1;
				}
			}
			log.debug("doModifyNick code:" + httpResponse.getStatusLine().getStatusCode()+",reason:"+httpResponse.getStatusLine().getReasonPhrase());
			code = 1;
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doModifyNick:" + e);
			code = 1;
		} catch (IOException e) {
			e.printStackTrace();
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("doModifyNick:" + e);
			code = 1;
		} catch (Exception e) {
			log.debug("doModifyNick:" + e);
			code = 1;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return code;
	}

	/**
	 * Static synchronized, so the check and the add happen atomically under the class lock. A url
	 * already in pendingUrls is ignored; otherwise it is recorded and a new thread runs a
	 * DeliverTask for it, and the method returns without waiting for that thread.
	 */
	public static synchronized void startFetch(String url) {
		if (pendingUrls.contains(url)) {
			return;
		}
		pendingUrls.add(url);
		new Thread(new DeliverTask(url)).start();
	}

	/**
	 * GETs <service url><number>/setting?username=<number> with the media key as Authorization. On
	 * "ok" it saves the nick in CardRecord and the email through SSMSApplication, then returns the
	 * nick. Every other outcome, including "failed" with "euserexists", a non-200 reply or any
	 * exception, returns "". A missing "nick" or "email" field throws JSONException before
	 * anything is saved.
	 */
	public static String getNickAndMail(String number) {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String nick = "";
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			HttpGet httpGet = new HttpGet(ServerUrls.getServiceServerUrl()+number+"/"+"setting"+"?username="+number);
			log.debug(ServerUrls.getServiceServerUrl()+number+"/"+"setting"+"?username="+number);
			httpGet.addHeader("Authorization", SSMSApplication.getMediaKey());
			HttpResponse httpResponse = httpclient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(httpResponse.getEntity());
				log.debug("getNickAndMail respone:" + responseBody);
				JSONObject json = new JSONObject(responseBody);
				if(json.get("status").equals("ok")){
					nick = json.getString("nick");
					String mail = json.getString("email");
					CardRecord.save(new CardRecord(number, nick));
					SSMSApplication.saveEmail(mail);
					return nick;
				} else if(json.get("status").equals("failed") && !json.isNull("reason")){
					if(json.get("reason").equals("euserexists")){
						return "";
					}
				}
			}
			log.debug("getNickAndMail code:" + httpResponse.getStatusLine().getStatusCode()+",reason:"+httpResponse.getStatusLine().getReasonPhrase());
			nick = "";
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("getNickAndMail:" + e);
			nick = "";
		} catch (IOException e) {
			e.printStackTrace();
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("getNickAndMail:" + e);
			nick = "";
		} catch (Exception e) {
			log.debug("getNickAndMail:" + e);
			nick = "";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return nick;
	}

	/**
	 * Returns the "status" string, or null when result is null or parsing or lookup throws
	 * JSONException. An empty or malformed body gives null. A top-level JSON value that is not an
	 * object throws ClassCastException, which is not caught here and reaches the caller's own
	 * catch.
	 */
	private static String parseStatus(String result) {
		String status = null;
		try {
			if (result != null) {
				JSONObject json = (JSONObject)new JSONTokener(result).nextValue();
				status = json.getString("status");
			}
		} catch (JSONException e) {
			log.debug(e.toString());
		}
		return status;
	}

	/**
	 * Package-private. The path uses the current account's user id, while the username query
	 * parameter names the number being looked up. On "ok" it saves the nick and, if a portrait is
	 * given, stores it on the record and starts a download. It returns the nick there and "" on
	 * every other path. Finally it removes number from pendingUrls under the class lock.
	 */
	static String getNick(String number) {
		KeyStore keyStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), keyStore, new DomainCertVerifier(keyStore));
			Scheme sch = new Scheme("https", sf, 2007);
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);
			HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
			HttpGet httpGet = new HttpGet(ServerUrls.getServiceServerUrl()+SMMSManager.instance.getAccountStore().getUserId()+"/"+"setting"+"?username="+number);
			httpGet.addHeader("Authorization", SSMSApplication.getMediaKey());
			log.debug(ServerUrls.getServiceServerUrl()+SMMSManager.instance.getAccountStore().getUserId()+"/"+"setting"+"?username="+number);
			HttpResponse httpResponse = httpclient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(httpResponse.getEntity());
				log.debug("respone:" + responseBody);
				JSONObject json = new JSONObject(responseBody);
				if(json.get("status").equals("ok")){
					String nick = json.getString("nick");
					// The portrait is read before anything is saved, so a reply without "portrait"
					// throws JSONException. Nothing is stored, and the method returns "".
					String portrait = json.getString("portrait");
					CardRecord.save(new CardRecord(number, nick));
					if (!StringUtils.isEmpty(portrait)) {
						CardRecord record = CardRecord.findByNumber(number);
						// This check only writes a log line; setPortrait and downloadPortrait
						// below run whenever the portrait is non-empty, whether or not it differs
						// from the stored one.
						if (StringUtils.isEmpty(record.getPortraitLocalPath()) || !StringUtils.isSameString(portrait, record.getPortrait())) {
							log.debug("get nick download portrait");
						}
						record.setPortrait( portrait );
						// The record that was just updated is handed to a PortraitDownloadListener
						// along with the portrait value; the download runs through PortraitUtils
						// and this method does not wait for it.
						PortraitUtils.downloadPortrait( portrait,false , new PortraitDownloadListener(record) );
					}
					return nick;
				} else if(json.get("status").equals("failed") && !json.isNull("reason")){
					if(json.get("reason").equals("euserexists")){
						return "";
					}
				}
			}
			log.debug("getNick code:" + httpResponse.getStatusLine().getStatusCode()+",reason:"+httpResponse.getStatusLine().getReasonPhrase());
		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("getNick:" + e);
		} catch (IOException e) {
			e.printStackTrace();
			SMMSManager.instance.getPushManager().onNetworkError();
			log.debug("getNick:" + e);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Locking AccountServerClient.class takes the same monitor that the static
			// synchronized startFetch holds. This keeps the removal from racing with the
			// contains-and-add there on the unsynchronized list.
			synchronized (AccountServerClient.class) {
				pendingUrls.remove(number);
			}
			httpclient.getConnectionManager().shutdown();
		}
		// Reached for non-200 replies, unmatched statuses and every caught exception; the finally
		// block has already cleared pendingUrls and shut the client down.
		return "";
	}
}
