/*
 * Records a "message" operation as a CSV line in the same layout as the cloud record. The user id
 * names the file, and the start-time string is the id. The content type is looked up from the
 * message type's category. toCsvRecord writes the nine base columns, then any retry segments
 * gathered by appendTrySeq, then CRLF. Retry attempts must be ended before completion so that
 * their segments reach the written line.
 */
package com.soldarex.statistics;

import android.content.Context;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.h.packet.ProtocolConstants;
import com.renbevik.ssms.utils.StringUtils;

public class MessageStatistic extends Statistic {

	/**
	 * Accumulated retry segments of five fields each; empty means no attempts have been recorded
	 * yet.
	 */
	private String trySeq = "";

	public MessageStatistic(Context context,String startTime, MessageType contentType) {
		super(context, SMMSManager.instance.getAccountStore().getUserId());
		super.operationType = "message";
		super.id = startTime;
		// The category's enum ordinal indexes CONTENT_TYPES, so the category order and the array
		// order must match.
		super.contentType = ProtocolConstants.CONTENT_TYPES[contentType.toCategory().ordinal()];
	}
	
	public MessageStatistic(Context context,String startTime, MessageType contentType,long length) {
		super(context, SMMSManager.instance.getAccountStore().getUserId());
		super.operationType = "message";
		super.id = startTime;
		super.contentType = ProtocolConstants.CONTENT_TYPES[contentType.toCategory().ordinal()];
		super.length = length;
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
		sb.append(",");
		sb.append(super.id);
		sb.append(",");
		sb.append(super.contentType);
		sb.append(",");
		sb.append(super.length);
		// The trailing retry columns appear only after at least one endTrySeq call on this record.
		if(!StringUtils.isEmpty(trySeq)){
			sb.append(",");
			sb.append(trySeq);
		}
		sb.append("\r\n");
		super.logger.debug("InternalToString()----> networkType:" + super.networkType);
		super.logger.debug("InternalToString()----> operationType:" + super.operationType);
		super.logger.debug("InternalToString()----> startTime:" + super.startTime);
		super.logger.debug("InternalToString()----> endTime:" + super.endTime);
		super.logger.debug("InternalToString()----> result:" + super.success);
		super.logger.debug("InternalToString()----> reason:" + super.reason);
		super.logger.debug("InternalToString()----> id:" + super.id);
		super.logger.debug("InternalToString()----> contentType:" + super.contentType);
		super.logger.debug("InternalToString()----> length:" + super.length);
		super.logger.debug("InternalToString()----> trySeqStr:" + trySeq);
		super.logger.debug("InternalToString()----> sb:" + sb.toString());
		return sb.toString();
	}

	@Override
	public String appendTrySeq() {
		StringBuffer sb = new StringBuffer();
		// The separator is added only after the first segment; each call appends tryCount, attempt
		// start, attempt end, result and reason.
		if(!StringUtils.isEmpty(trySeq)){
			sb.append(",");
		}
		sb.append(super.tryCount);
		sb.append(",");
		sb.append(super.trySeqStartTime);
		sb.append(",");
		sb.append(super.trySeqEndTime);
		sb.append(",");
		sb.append(super.trySeqSuccess ? "success" : "failed");
		sb.append(",");
		sb.append(super.trySeqReason);
		
		trySeq = trySeq + sb.toString();
		super.logger.debug("setTrySeq()----> trySeqStr:" + trySeq);
		return trySeq;
	}

}
