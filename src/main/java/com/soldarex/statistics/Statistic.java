/*
 * Holds the fields of one timed operation and writes it as a CSV line. The constructor captures
 * the network type and a formatted start time. Subclasses fill the remaining fields and render
 * them through toCsvRecord and appendTrySeq. saveToFile appends toString(), which is toCsvRecord,
 * to "<fileName>.csv" in the SD card log directory. After a successful login record is written, it
 * asks StatisticUtils to consider an upload.
 */
package com.soldarex.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Statistic {
	/**
	 * Set by subclasses to the caller's start-time string.
	 */
	protected String id;

	/**
	 * Base name of the CSV file; if it is null or empty, saveToFile writes nothing.
	 */
	protected String fileName;
	
	protected int tryCount;

	protected String networkType;

	protected String operationType;

	protected String startTime;

	protected String endTime;

	protected boolean success;

	protected String reason;

	protected String contentType;

	protected long length;

	/**
	 * The per-attempt fields are overwritten by each startTrySeq/endTrySeq pair and are copied
	 * into the subclass's segment string by appendTrySeq.
	 */
	protected String trySeqStartTime;

	protected String trySeqEndTime;
	
	protected boolean trySeqSuccess;
	
	protected String trySeqReason;

	protected Logger logger = new Logger("Statistic", true);

	public Statistic(Context context, String fileName) {
		this.fileName = fileName;
		this.networkType = detectNetworkType(context);
		// The start is stamped at construction; addStatistic can later reset it for an id that is
		// already registered.
		this.startTime = formatTime(System.currentTimeMillis());
	}

	abstract public String toCsvRecord();
	
	abstract public String appendTrySeq();
	
	public String formatTime(long time){
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the default time zone and locale.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date=new Date(time);
        return format.format(date);
	}

	/**
	 * Wi-Fi gives "wifi". Mobile UMTS, EVDO_0, EVDO_A and HSDPA give "3g", and EDGE, GPRS and CDMA
	 * map to their own names. No active network, any other mobile subtype or any other connection
	 * type gives "no_network".
	 */
	public String detectNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				int netType = activeNetInfo.getSubtype();
				switch (netType) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return "edge";
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return "gprs";
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return "cdma";
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				default:
					break;
				}
			}
		} 
		return "no_network";
	}

	public void setTryCount(int tryCount) {
		this.tryCount = tryCount;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setStartTime(long time) {
		this.startTime = formatTime(time);
	}

	public void setTrySeqReason(String trySeqReason) {
		this.trySeqReason = trySeqReason;
	}

	public void setTrySeqSuccess(boolean trySeqSuccess) {
		this.trySeqSuccess = trySeqSuccess;
	}

	public void setEndTime(long time) {
		this.endTime = formatTime(time);
	}
	
	public boolean saveToFile(){
		boolean writeSuccess = false;
		// Without a file name the method returns false and writes nothing.
		if(StringUtils.isEmpty(fileName)){
			return writeSuccess;
		}
		FileOutputStream fos = null;
		File file = null;
		try {
			logger.debug("write file");
			file = new File(SDCardManager.logDir + File.separator + fileName + ".csv");
			SDCardManager.ensureDirectories();
			// Append mode makes records collect line after line in one file per name.
			fos = new FileOutputStream(file, true);
			fos.write(toString().getBytes());
			// The stream is closed before the upload check so the new line is flushed first. The
			// finally block covers the paths that throw.
			fos.close();
			writeSuccess = true;
			// Only a successful login that was written triggers the upload check; all other
			// records just accumulate.
			if(operationType.equals("login") && success){
				logger.debug("sync statistic");
				StatisticUtils.uploadFile();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return writeSuccess;
	}

	public void setLength(long length) {
		this.length = length;
	}

	@Override
	public String toString() {
		return toCsvRecord();
	}
	

	public void setTrySeqStartTime(long time) {
		this.trySeqStartTime = formatTime(time);
	}

	public void setTrySeqEndTime(long time) {
		this.trySeqEndTime = formatTime(time);
	}
	
}
