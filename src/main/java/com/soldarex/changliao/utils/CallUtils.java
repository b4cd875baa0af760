package com.soldarex.changliao.utils;

import com.renbevik.ssms.servers.ServerUrls;

public class CallUtils {
	/**
	 * 呼叫类型
	 */
	public static enum CallType {
		/**
		 * 常聊
		 */
		CHANGLIAO,
		/**
		 * 常规固话
		 */
		PSTN
	}

	/**
	 * 呼叫质量
	 */
	public static enum CallQuality {
		GOOD,
		NORMAL,
		POOR
	}

	/**
	 * 呼叫质量评定标准
	 */
	private static final int GOOD_LOSS = 5;// *5%
	private static final int GOOD_JITTER = 300;// * 300ms;
	private static final int NORMAL_LOSS = 10;// *10%
	private static final int NORMAL_JITTER = 700;// * 700ms;

	public static String getCallPhone(String uri) {
		int st = uri.indexOf(':');
		int ed = uri.indexOf('@');

		// "sip:123@host" gives "123"; without '@' the uri is returned unchanged.
		if (ed != -1)
			uri = uri.substring(st + 1, ed).trim();
		return uri;
	}

	/**
	 * 根据当前通话判定是常聊用户还是固话
	 */
	public static CallType getCallType(String uri) {
		int st = uri.indexOf('@');
		// The last character is dropped too, so "<sip:123@host>" yields "host", which must equal
		// the secondary talk host exactly for CHANGLIAO.
		String server = uri.substring(st + 1, uri.length() - 1);
		if (server.compareTo(ServerUrls.getTalkHostSecondary()) == 0) {
			return CallType.CHANGLIAO;
		} else {
			return CallType.PSTN;
		}

	}

	/**
	 * <pre>
	 * 获取当前正在通话的质量
	 * RTP pt=110 (speex)  16000Hz
	 * Bitrate=43.6 kbits/s
	 * cum. pkt sent=1552, rcvd=1564, loss=1(0%), discrd=0, dup=0, reord=0
	 * interval pkt sent=4, rcvd=6, loss=0(0%), discrd=0, dup=0, reord=0
	 * cum. loss=0, jitter : avg=0.00000, min=0.0, max=0.0, dev=0.00000
	 * cum. delay: avg=0.0, min=0.0, max=0.0
	 * RR        seqnum=336, fract-lost=255(100%), dropped=255, jitter=0.1
	 * 
	 * RTP session stats:
	 * pt=2  interval pkts sent=0, recv=1
	 * SR        lsr ntp=206068.951, lsr-recv=1258.610
	 * from peer: lost=0 (0% interval lost, 0% cumulative lost, 1 interval pkts)
	 * jitter=0.041909 ms
	 * RTT msec       : 48.555000, 47.078000 (48.555000/47.716999/47.078000)
	 * 
	 * burst gap loss =0% (0 packets 0 gaps)
	 * 
	 * </pre>
	 */
	public static CallQuality getCallQuality(String qualityStats) {
		// No stats counts as POOR.
		if (qualityStats == null)
			return CallQuality.POOR;

		String avgPkg = "0";
		// Loss is the percentage between the first '(' after the "loss=" that follows "pkt sent="
		// and the next '%'; without that text it stays 0.
		int pkt = qualityStats.indexOf("pkt sent=");
		int loss = pkt > -1 ? qualityStats.indexOf("loss=", pkt) : -1;
		if (loss > -1) {
			int lossPer = qualityStats.indexOf("(", loss);
			int lossPerLast = qualityStats.indexOf("%", lossPer);
			avgPkg = qualityStats.substring(lossPer + 1, lossPerLast);
		}
		String jitter = "0";
		String tips = "RTT msec       : ";
		int index = qualityStats.indexOf(tips);
		// Skipping two dots lands in the second RTT figure, so the sample gives jitter "47.078000"
		// ms.
		if (index > -1) {
			// 48.555000, 47.078000 (48.555000/47.716999/47.078000)
			int start = qualityStats.indexOf(".", qualityStats.indexOf(".",
					index + tips.length()) + 1);
			int end = qualityStats.indexOf(" ", start);

			start = qualityStats.lastIndexOf(" ", start);
			jitter = qualityStats.substring(start + 1, end);
		}

		double avgPkgFlt = Double.parseDouble(avgPkg);
		double jitterFlt = Double.parseDouble(jitter);

		// Both figures must be under a tier's limits, so 4% loss with 300 ms is NORMAL.
		if (avgPkgFlt < GOOD_LOSS && jitterFlt < GOOD_JITTER)
			return CallQuality.GOOD;
		else if (avgPkgFlt < NORMAL_LOSS && jitterFlt < NORMAL_JITTER)
			return CallQuality.NORMAL;
		else
			return CallQuality.POOR;
	}

}
