/*
 * Records a "login" operation as a six-column CSV line (network, operation, start, end, result,
 * reason) with no retry segments. The caller supplies the file name.
 */
package com.soldarex.statistics;

import android.content.Context;

public class LoginStatistic extends Statistic {
	/**
	 * fileName becomes the CSV base name used by saveToFile; if it is empty, nothing is written.
	 */
	public LoginStatistic(Context context, String fileName) {
		super(context, fileName);
		super.operationType = "login";
	}
	@Override
	public String toCsvRecord() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.networkType);
		sb.append(",");
		sb.append(super.operationType);
		sb.append(",");
		sb.append(super.startTime);
		sb.append(",");
		sb.append(super.endTime);
		sb.append(",");
		sb.append(super.success ? "success" : "failed");
		sb.append(",");
		sb.append(super.reason);
		// CRLF ends the record. A successful login record that is written to disk also triggers
		// StatisticUtils.uploadFile.
		sb.append("\r\n");
		super.logger.debug("InternalToString()----> networkType:" + super.networkType);
		super.logger.debug("InternalToString()----> operationType:" + super.operationType);
		super.logger.debug("InternalToString()----> startTime:" + super.startTime);
		super.logger.debug("InternalToString()----> endTime:" + super.endTime);
		super.logger.debug("InternalToString()----> result:" + super.success);
		super.logger.debug("InternalToString()----> reason:" + super.reason);
		return sb.toString();
	}
	@Override
	public String appendTrySeq() {
		// Login records keep no retry segments. StatisticUtils.endTrySeq ignores this return
		// value.
		return null;
	}
}
