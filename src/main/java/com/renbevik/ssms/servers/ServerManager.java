/*
 * Keeps an ordered list of servers for each server type and hands out the first entry as the
 * address to use. fetchServers fills the lists from the lookup service, saves each entry to the
 * server table and tells registered Handlers the outcome. When a list is empty, its getter reloads
 * it from that table, or else returns a fixed default (an empty string for service servers). The
 * lists are static, so every instance shares them, and every read or change of them holds the
 * ServerManager.class lock. Error callbacks move most lists to their next server through the
 * remove methods, which drop the head but never the last entry.
 */
package com.renbevik.ssms.servers;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerManager {
	/**
	 * Each of these six lists holds ServerRecord entries in response order, and the first entry is
	 * the server in use. They are static, so they are shared by every ServerManager, and they are
	 * only touched while the ServerManager.class lock is held.
	 */
	private static ArrayList accessServers = new ArrayList();
	private static ArrayList multimediaServers = new ArrayList();
	private static ArrayList cloudServers = new ArrayList();
	private static ArrayList pimServers = new ArrayList();
	private static ArrayList serviceServers = new ArrayList();
	private static ArrayList phoneServers = new ArrayList();

	private Logger log = new Logger("SMMSServersManager", true);
	
	/**
	 * Handlers that are told the result of each fetch; this is a HashSet, so adding the same
	 * Handler twice keeps a single entry.
	 */
	Set handlers = new HashSet();
	private Context context;
	/**
	 * Static and created on the first refreshServers call; it has a single thread, so refreshes
	 * from any instance run one after another in the order they were submitted.
	 */
	private static ExecutorService executor;
	
	public ServerManager(Context context) {
		this.context = context;
	}

	public void release() {

	}

	/**
	 * Sends an empty message carrying what to every registered Handler; each Handler processes it
	 * on its own looper thread, not on the thread doing the fetch.
	 */
	private void notifyHandlers(int what){
		Iterator iterator = handlers.iterator();
        while (iterator.hasNext()) { 
            Handler handler = (Handler)iterator.next(); 
            handler.sendEmptyMessage(what);
        } 
	}
	
	public void addHandler(Handler handler) {
		this.handlers.add(handler);
	}

	/**
	 * Returns at once; the fetch and the handler notification both happen later on the shared
	 * executor thread.
	 */
	public void refreshServers(String uid) {
		if (ServerManager.executor == null) {
			ServerManager.executor = Executors.newSingleThreadExecutor();
		}
		ServerManager.executor.execute(new RefreshTask(this, uid));
	}
	
	/**
	 * Empties only the in-memory lists; the stored rows remain, so the next getter call reloads
	 * its list from the table.
	 */
	public void clearCaches() {
		synchronized (ServerManager.class) {
			this.accessServers.clear();
			this.multimediaServers.clear();
			this.cloudServers.clear();
			this.pimServers.clear();
			this.serviceServers.clear();
			this.phoneServers.clear();
		}
	}
	
	public void removeHandler(Handler handler) {
		this.handlers.remove(handler);
	}

	/**
	 * Fetches the server list for uid on the caller's thread (used before connecting after a
	 * database upgrade).
	 */
	public void register(String uid) {
		fetchServers(uid);
	}

	/**
	 * The IMCP address "host:port" of the access server for uid.
	 */
	public String getToken(String uid) {
		return getAccessServer(uid);
	}

	/**
	 * The base URL of the pim server (portraits, operators, contacts).
	 */
	public String getServerUrl(String uid) {
		return getPimServer(uid);
	}

	/**
	 * A request to a server failed on the network: every server type that has another server moves
	 * on to it, so the next request tries that one.
	 */
	public void onNetworkError() {
		log.debug("network error, switch servers.");
		// Phone servers are not rotated here; each remove call returns false and changes nothing
		// when its list has one entry or none.
		removeAccessServer();
		removeMediaServer();
		removeCloudServer();
		removePimServer();
		removeServiceServer();
	}

	/**
	 * stop and every method below it through onCloudDownloadError only call onNetworkError, so
	 * each one moves the lists to their next server.
	 */
	public void stop() {
		onNetworkError();
	}

	public void reset() {
		onNetworkError();
	}

	public void reconnect() {
		onNetworkError();
	}

	public void handleNetworkError() {
		onNetworkError();
	}

	public void onRequestFailed() {
		onNetworkError();
	}

	public void onRequestError() {
		onNetworkError();
	}

	public void onNetworkException() {
		onNetworkError();
	}

	public void reportNetworkError() {
		onNetworkError();
	}

	public void reportUploadError() {
		onNetworkError();
	}

	public void reportError() {
		onNetworkError();
	}

	public void updateNetInfo() {
		onNetworkError();
	}

	public void resetNetInfo() {
		onNetworkError();
	}

	public void onHttpsDownloadError() {
		onNetworkError();
	}

	public void onCloudDownloadError() {
		onNetworkError();
	}

	/**
	 * Runs on whichever thread calls it: the executor thread through RefreshTask, or the caller's
	 * thread through register. A parsed response replaces the lists and stored rows and sends 50
	 * to the handlers; a protocol, I/O or JSON failure sends 51; a response with no body sends
	 * nothing. The HTTP client's connections are shut down in every case.
	 */
	public void fetchServers(String uid) {
		String versionCode = SSMSApplication.getAppVersionName();
		// Spaces are stripped from the model name and the values are encoded for the query string;
		// for example, "Pixel 7" becomes "Pixel7".
		String url = this.getLookupUrl() + "?uid" + "=" + uid + "&" + "platform" + "=" + "android" + "&" + "version" + "=" + versionCode
				+ "&" + "vendor" + "=" + Uri.encode(Build.MODEL.replaceAll(" ", "")) + "&" +"osversion" + "=" + Uri.encode(Build.VERSION.RELEASE);
		// For uid "u1" and version name "2.0", the request looks like the lookup URL followed by
		// "?uid=u1&platform=android&version=2.0&vendor=...&osversion=...".
		log.debug("request url:" + url);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse response = httpclient.execute(get);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				String content = EntityUtils.toString(resEntity);
				// The class lock keeps getters and remove calls from reading the lists while they
				// are being cleared and refilled.
				synchronized (ServerManager.class) {
					this.parseServers(content);
				}
				// 50: servers refreshed, 51: refresh failed
				this.notifyHandlers(50);
				log.error("response result:" + content);
			} else {
				log.debug("response result is nulll");
			}
		} catch (ClientProtocolException e) {
			this.notifyHandlers(51);
			log.debug("ClientProtocolException:" + e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			this.notifyHandlers(51);
			log.debug("JSONException:" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			this.notifyHandlers(51);
			log.debug("IOException:" + e.getMessage());
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Expects a JSON object holding "uid" and six arrays of objects with "host" and "port"; a
	 * missing key or field throws JSONException, which fetchServers reports with 51. The caches
	 * and stored rows are cleared first, so each parse replaces the old set instead of adding to
	 * it.
	 */
	private synchronized void parseServers(String result) throws JSONException {
		log.debug("content:" + result);
		this.clearCaches();
		// Rows are deleted by the account store's user id, while the new rows saved below are
		// tagged with the uid read from the response.
		ServerRecord.deleteByBelongTo(SMMSManager.instance.getAccountStore().getUserId());
		
		JSONObject root = new JSONObject(result);
		String uid = root.getString("uid");
		JSONArray accessServers = (JSONArray) root.get("accessServers");
		log.debug("response access:" + accessServers.toString());
		for (int index = 0; index < accessServers.length(); index++) {
			JSONObject jsonObject = accessServers.getJSONObject(index);
			String host = jsonObject.getString("host");
			int port = jsonObject.getInt("port");
			log.debug("response access " + index + ",host:" + host + ",port:" + port);
			// Each record is saved before it is cached, so it carries its row id; the list keeps
			// response order, which makes the first host in the response the one getAccessServer
			// returns.
			ServerRecord accessServer = new ServerRecord(port, host, ServerType.ACCESSSERVERS,uid);
			long id = ServerRecord.saveServer(accessServer);
			accessServer.setId(id);
			this.accessServers.add(accessServer);
		}
		
		JSONArray multimediaServers = (JSONArray) root.get("multimediaServers");
		log.debug("response multimedia:" + multimediaServers.toString());
		for (int index = 0; index < multimediaServers.length(); index++) {
			JSONObject jsonObject = multimediaServers.getJSONObject(index);
			String host = jsonObject.getString("host");
			int port = jsonObject.getInt("port");
			log.debug("response multimedia " + index + ",host:" + host + ",port:" + port);
			ServerRecord multimediaSever = new ServerRecord(port, host, ServerType.MULTIMEDIASERVERS,uid);
			long id = ServerRecord.saveServer(multimediaSever);
			multimediaSever.setId(id);
			this.multimediaServers.add(multimediaSever);
		}
		
		JSONArray cloudServers = (JSONArray) root.get("cloudServers");
		log.debug("response cloud:" + cloudServers.toString());
		for (int index = 0; index < cloudServers.length(); index++) {
			JSONObject jsonObject = cloudServers.getJSONObject(index);
			String host = jsonObject.getString("host");
			int port = jsonObject.getInt("port");
			log.debug("response cloud " + index + ",host:" + host + ",port:" + port);
			ServerRecord cloudSever = new ServerRecord(port, host, ServerType.CLOUDSERVERS,uid);
			long id = ServerRecord.saveServer(cloudSever);
			cloudSever.setId(id);
			this.cloudServers.add(cloudSever);
		}
		
		JSONArray pimServers = (JSONArray) root.get("pimServers");
		log.debug("response pim:" + pimServers.toString());
		for (int index = 0; index < pimServers.length(); index++) {
			JSONObject jsonObject = pimServers.getJSONObject(index);
			String host = jsonObject.getString("host");
			int port = jsonObject.getInt("port");
			log.debug("response pim " + index + ",host:" + host + ",port:" + port);
			ServerRecord pimSever = new ServerRecord(port, host, ServerType.PIMSERVERS,uid);
			long id = ServerRecord.saveServer(pimSever);
			pimSever.setId(id);
			this.pimServers.add(pimSever);
		}
		
		JSONArray serviceServers = (JSONArray) root.get("serviceServers");
		log.debug("response service:" + serviceServers.toString());
		for (int index = 0; index < serviceServers.length(); index++) {
			JSONObject jsonObject = serviceServers.getJSONObject(index);
			String host = jsonObject.getString("host");
			int port = jsonObject.getInt("port");
			log.debug("response service " + index + ",host:" + host + ",port:" + port);
			ServerRecord serviceSever = new ServerRecord(port, host, ServerType.SERVICESERVERS,uid);
			long id = ServerRecord.saveServer(serviceSever);
			serviceSever.setId(id);
			this.serviceServers.add(serviceSever);
		}
		
		// Phone servers are read from the key "phonseServers", so the lookup response must use
		// exactly that spelling.
		JSONArray phoneServers = (JSONArray) root.get("phonseServers");
		log.debug("response phone:" + phoneServers.toString());
		for (int index = 0; index < phoneServers.length(); index++) {
			JSONObject jsonObject = phoneServers.getJSONObject(index);
			String host = jsonObject.getString("host");
			int port = jsonObject.getInt("port");
			log.debug("response phone " + index + ",host:" + host + ",port:" + port);
			ServerRecord phoneSever = new ServerRecord(port, host, ServerType.PHONESERVERS,uid);
			long id = ServerRecord.saveServer(phoneSever);
			phoneSever.setId(id);
			this.phoneServers.add(phoneSever);
		}
	}

	/**
	 * Read again on every fetch, so a changed setting takes effect on the next fetch.
	 */
	public String getLookupUrl() {
		// The "lookup_url" setting, when present, points the app at another lookup server.
		String url = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).getString("lookup_url", "https://lb.msgcorp.example/lb");
		return url;
	}

	/**
	 * Returns "host:port" with no scheme; an empty uid is replaced by the account store's user id.
	 * If the cached list is empty, it is replaced by the rows stored for that uid, and the first
	 * entry is used; with no entries, a fixed default is returned. Example: a head entry with host
	 * "h" and port 3012 gives "h:3012".
	 */
	public String getAccessServer(String uid) {
		String us = uid;
		if (StringUtils.isEmpty(uid)) {
			us = SMMSManager.instance.getAccountStore().getUserId();
		}
		
		log.debug("getAccessServers");
		String server = "";
		synchronized (ServerManager.class) {
			if (this.accessServers.size() < 1) {
				this.accessServers = ServerRecord.queryServers(ServerType.ACCESSSERVERS, us);
			}
		
			if (this.accessServers.size() > 0) {
				ServerRecord serverRecord = (ServerRecord) this.accessServers.get(0);
				log.debug("getAccessServers from db:" + serverRecord.getHost() + ":" + serverRecord.getPort());
				server = serverRecord.getHost() + ":"
						+ serverRecord.getPort();
			} else {
				server = "push.msgcorp.example:3012";
			}
		}
		return server;
	}

	/**
	 * Moves to the next access server by dropping the head, but only while at least two entries
	 * remain, so the last one is kept and goes on being returned. Example: [A, B] becomes [B] and
	 * the call returns true; [B] stays as it is and the call returns false.
	 */
	public boolean removeAccessServer() {
		log.debug("deleteAccessServers");
		synchronized (ServerManager.class) {
			if (this.accessServers.size() > 1) {
				log.debug("deleteAccessServers success");
				this.accessServers.remove(0);
				return true;
			} else {
				return false;
			}
		}
	}

	public String getMediaServer(String uid) {
		String us = uid;
		if (StringUtils.isEmpty(uid)) {
			us = SMMSManager.instance.getAccountStore().getUserId();
		}
		String server = "";
		synchronized (ServerManager.class) {
			if (this.multimediaServers.size() < 1) {
				this.multimediaServers = ServerRecord.queryServers(ServerType.MULTIMEDIASERVERS, us);
			}
			if (this.multimediaServers.size() > 0) {
				ServerRecord serverRecord = (ServerRecord) this.multimediaServers
						.get(0);
				server = "https://" + serverRecord.getHost() + ":"
						+ serverRecord.getPort() + "/";
			
			} else {
				server = "https://media.msgcorp.example/";
			}
		}
	
		return server;
	}

	/**
	 * Same rule as removeAccessServer: the head is dropped only when another entry remains after
	 * it.
	 */
	public boolean removeMediaServer() {
		log.debug("deleteMutimediaServers");
		synchronized (ServerManager.class) {
			if (this.multimediaServers.size() > 1) {
				log.debug("deleteMutimediaServers success");
				this.multimediaServers.remove(0);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Same lookup and URL form as getMediaServer, applied to the cloud list.
	 */
	public String getCloudServer(String uid) {
		String us = uid;
		if (StringUtils.isEmpty(uid)) {
			us = SMMSManager.instance.getAccountStore().getUserId();
		}
		String server = "";
		synchronized (ServerManager.class) {
			if (this.cloudServers.size() < 1) {
				this.cloudServers = ServerRecord.queryServers(ServerType.CLOUDSERVERS, us);
			}
			if (this.cloudServers.size() > 0) {
				ServerRecord serverRecord = (ServerRecord) this.cloudServers.get(0);
				server = "https://" + serverRecord.getHost() + ":"
						+ serverRecord.getPort() + "/";
			} else {
				server = "https://cloud.msgcorp.example:2006/";
			}
		}
		return server;
	}

	/**
	 * Drops the head cloud server only when at least two are cached.
	 */
	public boolean removeCloudServer() {
		log.debug("deleteCloudServers");
		synchronized (ServerManager.class) {
			if (this.cloudServers.size() > 1) {
				log.debug("deleteCloudServers success");
				this.cloudServers.remove(0);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Same lookup and URL form as getMediaServer, applied to the pim list.
	 */
	public String getPimServer(String uid) {
		String us = uid;
		if (StringUtils.isEmpty(uid)) {
			us = SMMSManager.instance.getAccountStore().getUserId();
		}
		String server = "";
		synchronized (ServerManager.class) {
			if (this.pimServers.size() < 1) {
				this.pimServers = ServerRecord.queryServers(ServerType.PIMSERVERS, us);
			}
			if (this.pimServers.size() > 0) {
				ServerRecord serverRecord = (ServerRecord) this.pimServers.get(0);
				server = "https://" + serverRecord.getHost() + ":"
						+ serverRecord.getPort() + "/";
			} else {
				server = "https://pim.msgcorp.example:2004/";
			}
		}
		
		return server;
	}

	/**
	 * Drops the head pim server only when at least two are cached.
	 */
	public boolean removePimServer() {
		log.debug("deletePimServers");
		synchronized (ServerManager.class) {
			if (this.pimServers.size() > 1) {
				log.debug("deletePimServers success");
				this.pimServers.remove(0);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Unlike the other URL getters, this returns an empty string when no service server is cached
	 * or stored, so callers must handle that case.
	 */
	public String getServiceServer(String uid) {
		String us = uid;
		if (StringUtils.isEmpty(uid)) {
			us = SMMSManager.instance.getAccountStore().getUserId();
		}
		String server = "";
		synchronized (ServerManager.class) {
			if (this.serviceServers.size() < 1) {
				this.serviceServers = ServerRecord.queryServers(ServerType.SERVICESERVERS, us);
			}
			if (this.serviceServers.size() > 0) {
				ServerRecord serverRecord = (ServerRecord) this.serviceServers.get(0);
				server = "https://" + serverRecord.getHost() + ":"
						+ serverRecord.getPort() + "/";
			} else {
				server = "";
			}
		}
	
		return server;
	}

	/**
	 * Drops the head service server only when at least two are cached.
	 */
	public boolean removeServiceServer() {
		log.debug("deleteServiceServers");
		synchronized (ServerManager.class) {
			if (this.serviceServers.size() > 1) {
				log.debug("deleteServiceServers success");
				this.serviceServers.remove(0);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns "host:port" like getAccessServer; onNetworkError does not rotate this list, so its
	 * head changes only when the list is cleared or refilled.
	 */
	public String getPhoneServer(String uid) {
		String us = uid;
		if (StringUtils.isEmpty(uid)) {
			us = SMMSManager.instance.getAccountStore().getUserId();
		}
		String server = "";
		synchronized (ServerManager.class) {
			if (this.phoneServers.size() < 1) {
				this.phoneServers = ServerRecord.queryServers(ServerType.PHONESERVERS, us);
			}
			if (this.phoneServers.size() > 0) {
				ServerRecord serverRecord = (ServerRecord) this.phoneServers.get(0);
				server = serverRecord.getHost() + ":"
						+ serverRecord.getPort();
			} else {
				server = "talk.msgcorp.example:8443";
			}
		}
		return server;
	}
}
