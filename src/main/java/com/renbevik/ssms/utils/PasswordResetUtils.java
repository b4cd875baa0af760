/*
 * Talks to the service server over HTTPS for the three steps of a password reset: asking for a
 * code for a phone number, checking that code, and setting a new password with it. Each call
 * builds its own DefaultHttpClient with an https scheme made from the app trust store, sends one
 * request, reads the JSON "status" field through parseStatus and shuts the client down. Results
 * are int codes that do not overlap between methods: 0 to 3, then 4 and 5, then 6 and 7. Protocol
 * and I/O failures also report a network error to the push manager.
 */
package com.renbevik.ssms.utils;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.servers.ServerUrls;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetUtils {

	private static Logger logger = new Logger("ResetPasswdUtils", true);

	/**
	 * Returns 0 when status is "ok", 1 for reason "smsError", 2 for "server_internal_error", and 3
	 * for anything else, including non-200 responses, other reasons and any exception.
	 */
	public static int requestPasswordCode(String phoneNumber) {
		int result = 3;
		KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
		    SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
			// Port 2007 becomes the default for https URLs that give none; the scheme is
			// registered before execute so the request uses this socket factory.
			Scheme scheme = new Scheme("https", socketFactory, 2007);
			httpClient.getConnectionManager().getSchemeRegistry()
					.register(scheme);
			// Turns off Expect: 100-continue, so the client does not wait for an interim reply
			// before sending a body.
			HttpProtocolParams.setUseExpectContinue(httpClient.getParams(),
					false);
			HttpGet httpGet = new HttpGet(ServerUrls.getServiceServerUrl()
					+ "getChangePasswordCode?phoneNumber=" + phoneNumber);
			logger.debug("getCode url:" + httpGet.getURI().toString());
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String reason = "";
			// The reason phrase is read only for a status above 300, but the log line runs for
			// every status, success included.
			if (statusCode > 300)
				reason = httpResponse.getStatusLine().getReasonPhrase();
			logger.debug("getCode : request error,code:" + statusCode
					+ ",reason" + reason);
			if (statusCode == 200) {
				String responseBody = EntityUtils.toString(httpResponse
						.getEntity());
				// A body that is not a JSON object throws here, and the generic catch then leaves
				// the result at 3.
				JSONObject json = new JSONObject(responseBody);
				String status = parseStatus(responseBody);
				logger.debug("getCode responseBody:" + responseBody);
				if (status.equalsIgnoreCase("ok")) {
					result = 0;
				} else {
					// Clears the reused variable before reading the server's reason; a missing or
					// null reason stays "" and keeps the result at 3.
					reason = "";
					if (!json.isNull("reason"))
						reason = json.getString("reason");
					if (reason.equalsIgnoreCase("smsError")) {
						result = 1;
					} else if (reason.equalsIgnoreCase("server_internal_error")) {
						result = 2;
					}
				}
			}

		} catch (ClientProtocolException e) {
			// Protocol and I/O failures also report a network error to the push manager; other
			// exceptions are only logged.
			SMMSManager.instance.getPushManager().handleNetworkError();
			logger.debug("getCode :" + e);
		} catch (IOException e) {
			SMMSManager.instance.getPushManager().handleNetworkError();
			logger.debug("getCode :" + e);
		} catch (Exception e) {
			logger.debug("getCode :" + e);
		} finally {
			// Runs on every path and releases the client's connections; each method creates and
			// discards its own client.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Returns 4 when the server answers 200 with status "ok", and 5 otherwise, including failed
	 * requests.
	 */
	public static int verifyPasswordCode(String phoneNumber, String passwordCode) {
		int result = 5;
		KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
		    SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
			Scheme scheme = new Scheme("https", socketFactory, 2007);
			httpClient.getConnectionManager().getSchemeRegistry()
					.register(scheme);
			HttpProtocolParams.setUseExpectContinue(httpClient.getParams(),
					false);
			HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl()
					+ "checkChangePasswordCode");
			logger.debug("verificationCode url:" + httpPost.getURI().toString());
			List<BasicNameValuePair> postBody = new ArrayList<BasicNameValuePair>();

			postBody.add(new BasicNameValuePair("phoneNumber", phoneNumber));
			postBody.add(new BasicNameValuePair("code", passwordCode));
			// The form entity URL-encodes phoneNumber and code as UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(postBody, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			logger.debug("verificationCode : request error,code:" + statusCode);
			if (statusCode == 200) {
				String responseBody = EntityUtils.toString(httpResponse
						.getEntity());
				logger.debug("verificationCode responseBody:" + responseBody);
				String status = parseStatus(responseBody);
				if (status.equalsIgnoreCase("ok")) {
					result = 4;
				}

			}

		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().handleNetworkError();
			logger.debug("verificationCode :" + e);
		} catch (IOException e) {
			SMMSManager.instance.getPushManager().handleNetworkError();
			logger.debug("verificationCode :" + e);
		} catch (Exception e) {
			logger.debug("verificationCode :" + e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Returns 6 when the server answers 200 with status "ok", and 7 otherwise.
	 */
	public static int resetPassword(String phoneNumber, String code,
			String password) {
		int result = 7;
		KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
		    SocketFactory socketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
			Scheme scheme = new Scheme("https", socketFactory, 2007);
			httpClient.getConnectionManager().getSchemeRegistry()
					.register(scheme);
			HttpProtocolParams.setUseExpectContinue(httpClient.getParams(),
					false);
			HttpPost httpPost = new HttpPost(ServerUrls.getServiceServerUrl()
					+ "changePassword");
			logger.debug("verificationCode url:" + httpPost.getURI().toString());
			List<BasicNameValuePair> postBody = new ArrayList<BasicNameValuePair>();
			postBody.add(new BasicNameValuePair("phoneNumber", phoneNumber));
			logger.debug("phoneNumber: " + phoneNumber);
			postBody.add(new BasicNameValuePair("code", code));
			postBody.add(new BasicNameValuePair("password", password));
			// phoneNumber, code and password go to changePassword as a UTF-8 form body.
			httpPost.setEntity(new UrlEncodedFormEntity(postBody, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			logger.debug("resetPasswd : request error,code:" + statusCode);
			if (statusCode == 200) {
				String responseBody = EntityUtils.toString(httpResponse
						.getEntity());
				logger.debug("resetPasswd responseBody:" + responseBody);
				String status = parseStatus(responseBody);
				if (status.equalsIgnoreCase("ok")) {
					result = 6;
				}
			}

		} catch (ClientProtocolException e) {
			SMMSManager.instance.getPushManager().handleNetworkError();
			logger.debug("resetPasswd :" + e);
		} catch (IOException e) {
			SMMSManager.instance.getPushManager().handleNetworkError();
			logger.debug("resetPasswd :" + e);
		} catch (Exception e) {
			logger.debug("resetPasswd :" + e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Returns the JSON "status" string, or "" for a null body, a missing or null field, or
	 * unparsable JSON, so callers can use equalsIgnoreCase without a null check.
	 */
	private static String parseStatus(String responseBody) {
		String status = "";
		try {
			if (responseBody != null) {
				JSONObject recJson;
				recJson = new JSONObject(responseBody);
				if (!recJson.isNull("status")) {
					status = recJson.getString("status");
				}
			}
		} catch (JSONException je) {
			logger.debug(je.toString());
		}
		return status;
	}
}
