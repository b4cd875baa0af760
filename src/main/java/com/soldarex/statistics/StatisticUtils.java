/*
 * Keeps in-progress statistics in a static map keyed by id. addStatistic registers a record,
 * startTrySeq/endTrySeq add retry segments, and completeStatistic stamps the end, writes the line
 * and drops the entry. Calls for ids that are not registered do nothing. uploadFile decides when
 * the account's CSV is sent. The first call only stores a baseline time, and a leftover temp file
 * is resent. Otherwise the CSV is renamed and sent at most every two days on a background
 * UploadTask, which records the new upload time on success.
 */
package com.soldarex.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.soldarex.http.CountingMultipartEntity;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class StatisticUtils {
	/**
	 * This is a raw, unsynchronized HashMap shared by every caller. Values are Statistic objects,
	 * and a key stays in the map until completeStatistic or removeStatistic removes it.
	 */
	public static HashMap statisticMap = new HashMap();
	final static Logger logger = new Logger("StatisticUtils", true);

	public static void removeStatistic(String id) {
		logger.debug("remove to list");
		statisticMap.remove(id);
	}

	/**
	 * The end time is stamped just before saving, so the record spans from its start time to this
	 * call.
	 */
	public static void completeStatistic(String id, boolean success, String reason) {
		logger.debug("complete(String,boolean,String)");
		if (statisticMap.containsKey(id)) {
			Statistic statistic = (Statistic) statisticMap.get(id);
			statistic.setEndTime(System.currentTimeMillis());
			statistic.setSuccess(success);
			statistic.setReason(reason);
			statistic.saveToFile();
			removeStatistic(id);
		}
	}

	/**
	 * Length is set before saveToFile so that it appears in the written line.
	 */
	public static void completeStatistic(String id, boolean success, String reason, long length) {
		logger.debug("complete(String,boolean,String,long)----> id:" + id);
		if (statisticMap.containsKey(id)) {
			Statistic statistic = (Statistic) statisticMap.get(id);
			statistic.setLength(length);
			statistic.setEndTime(System.currentTimeMillis());
			statistic.setSuccess(success);
			statistic.setReason(reason);
			statistic.saveToFile();
			removeStatistic(id);
		}
	}

	/**
	 * On a duplicate id, the existing record is kept with its start time reset to now, and false
	 * is returned; the new object passed in is not stored.
	 */
	public static boolean addStatistic(String id, Statistic statistic) {
		logger.debug("addToList()----> id:" + id);
		if (statisticMap.containsKey(id)) {
			logger.debug("contains key");
			((Statistic) statisticMap.get(id)).setStartTime(System.currentTimeMillis());
			return false;
		} else {
			statisticMap.put(id, statistic);
		}
		return true;
	}
	
	/**
	 * startTrySeq sets the count and start of an attempt. A later endTrySeq on the same id
	 * finishes the attempt and appends it as a segment.
	 */
	public static void startTrySeq(String id, int tryCount) {
		logger.debug("startTrySeq");
		if (statisticMap.containsKey(id)) {
			Statistic statistic = (Statistic) statisticMap.get(id);
			statistic.setTryCount(tryCount);
			statistic.setTrySeqStartTime(System.currentTimeMillis());
		}
	}

	public static void endTrySeq(String id, boolean success, String reason) {
		logger.debug("endTrySeq");
		if (statisticMap.containsKey(id)) {
			Statistic statistic = (Statistic) statisticMap.get(id);
			statistic.setTrySeqEndTime(System.currentTimeMillis());
			statistic.setTrySeqSuccess(success);
			statistic.setTrySeqReason(reason);
			statistic.appendTrySeq();
		}
	}

	/**
	 * Return codes: 1 when no upload time is stored (only the baseline is saved), 3 when a temp
	 * file is pending and is resent, 2 when less than two days have passed, and 0 when the CSV was
	 * renamed and sent.
	 */
	public static int uploadFile() {
		String account = SMMSManager.instance.getAccountStore().getUserId();
		long lastTime = getLastUploadTime(account);

		// A stored time of 0 means never recorded. Saving now delays the first real upload by the
		// two-day interval.
		if (lastTime == 0) {
			saveLastUploadTime(account);
			logger.debug("uploadFile lastTime == 0");
			return 1;
		}

		String filename = SDCardManager.logDir + File.separator + SMMSManager.instance.getAccountStore().getUserId() + ".csv";
		String newName = SDCardManager.logDir + File.separator + "temp_" + account + ".csv";

		File newFile = new File(newName);
		// This check runs before the interval test, so a temp file left by a failed upload is
		// resent on every call whatever the time.
		if (newFile.exists()) {
			logger.debug("newName exists");
			uploadInBackground(account, newName);
			return 3;
		}

		// upload at most once every two days
		if (System.currentTimeMillis() - lastTime < 24 * 60 * 60 * 1000 * 2) {
			logger.debug("uploadFile System.currentTimeMillis() - lastTime < UPLOAD_TIME");
			return 2;
		}

		File f = new File(filename);
		// Moving the live file to the temp name lets new records start a fresh file. The result of
		// renameTo is not checked.
		f.renameTo(newFile);
		uploadInBackground(account, newName);

		return 0;
	}

	private static void uploadInBackground(String account, String filePath) {
		// Each upload gets its own single-thread executor; shutdown lets the queued task run to
		// the end and then releases the thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new UploadTask(account, filePath));
		executor.shutdown();
	}

	private static long getLastUploadTime(String field) {
		SharedPreferences pref = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
		// The preference key is "<account>_last_upload_time", with 0 as the default when it is
		// absent.
		return pref.getLong(field + "_last_upload_time", 0L);
	}

	static HttpUriRequest buildUploadRequest(String account, String file) throws UnsupportedEncodingException {
		// The URL is the push server URL plus "stats/<account>?client=android". The media key is
		// sent both as a multipart part and as a request header.
		String url = SMMSManager.instance.getPushManager().getServerUrl("") + "stats/" + account + "?client=android";
		logger.debug("getUploadRequest url:" + url);
		HttpPost request = new HttpPost(url);
		CountingMultipartEntity multipart = new CountingMultipartEntity();
		multipart.addPart("Authorization", new StringBody(SSMSApplication.getMediaKey()));
		multipart.addPart("Content-Type", new StringBody("multipart/form-data"));
		multipart.addPart("file", new FileBody(new File(file)));

		request.addHeader("Authorization", SSMSApplication.getMediaKey());
		request.setEntity(multipart);
		return request;
	}

	static boolean saveLastUploadTime(String account) {
		SharedPreferences pref = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putLong(account + "_last_upload_time", System.currentTimeMillis());
		// commit writes synchronously and reports whether the value was stored.
		return editor.commit();
	}
}
