/*
 * Checks a remote endpoint for a newer app version. doCheckUpdate gets the installed version name
 * from getVersion2, sends it as a query parameter in an HTTP GET, parses the JSON reply and packs
 * the outcome into a Bundle. Callers read its boolean "result", plus "error" on failure.
 * getVersion separately turns the version name into an integer.
 */
package com.soldarex.changliao.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UpdateUtil {
	public static final String DEFAULT_UPDATE_SERVER = "www.update-server.example";

	/**
	 * 检查更新, v: 最新版本号; u: 更新级别; i: 更新说明; da: 下载地址;
	 */
	public static Bundle doCheckUpdate(Context context, boolean isUpdating) {
		Bundle b = new Bundle();
		HttpClient httpclient = null;
		try {
			String version = getVersion2(context);
			String url = "http://product.example/index.php/api/checkUpgrade?pro=changliao&p=android&v="
					+ version;
			httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				b.putBoolean("result", false);
			} else {
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// The request is sent a second time to read the body as a string.
				// BasicResponseHandler throws for statuses of 300 and above, which lands in the
				// ClientProtocolException branch.
				String responseBody = httpclient
						.execute(httpget, responseHandler);
				Log.d("check update result", responseBody);
				JSONObject json = new JSONObject(responseBody);
				String latestVersionCode = json.getString("v");
				// A missing key or a wrong type throws JSONException, which falls through to the
				// generic Exception branch.
				int updateLevel = json.getInt("u");
				String downloadUrl = json.getString("da");
				String updateInfo = json.getString("i");

				// This is plain string inequality, not an ordering. Any differing version counts
				// as an update, so "1.0" and "1.0.0" differ.
				if (!version.equals(latestVersionCode)) {
					b.putBoolean("result", true);
					b.putString("version", latestVersionCode);
					b.putString("url", downloadUrl);
					b.putInt("update_level", updateLevel);
					b.putString("info", updateInfo);

				} else {
					b.putBoolean("result", false);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			b.putBoolean("result", false);
			b.putString("error", "ClientProtocolException");

		} catch (IOException e) {
			e.printStackTrace();
			b.putBoolean("result", false);
			b.putString("error", "IOException");
		} catch (Exception e) {
			e.printStackTrace();
			b.putBoolean("result", false);
			b.putString("error", "Exception");
		} finally {
			// Shutting down releases the connection on success and on every failure path.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		return b;
	}

	/**
	 * 获取当前程序的版本号
	 */
	public static int getVersion(Context context) {
		// Kept only if the package lookup fails.
		int versionCode = 100;
		PackageManager pm = context.getPackageManager();
		try {
			// "v1.2.3" becomes "123", giving 123. "1.10" and "11.0" both give 110. Any other
			// non-digit throws NumberFormatException, which is not caught here.
			versionCode = Integer.valueOf(pm.getPackageInfo(
					context.getPackageName(), 0).versionName.replace(".", "")
					.replace("v", ""));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersion2(Context context) {
		// If the lookup fails, this placeholder is what doCheckUpdate sends and compares.
		String version = "999.999.999";
		PackageManager pm = context.getPackageManager();
		try {
			version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

}
