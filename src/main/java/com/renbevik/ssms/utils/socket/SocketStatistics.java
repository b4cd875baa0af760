/*
 * Static hooks called on socket reads and writes; each passes a direction tag to record, which
 * stores nothing and returns false.
 */
package com.renbevik.ssms.utils.socket;

import com.soldarex.timer.Logger;

public class SocketStatistics {
	private static final Logger logger = new Logger("SocketStatistic",true);

	private static boolean record(String type,byte[] data,int offset){
		return false;
	}
	public static void recordWrite(byte[] data,int offset){
		record("write",data,offset);
	}
	public static void recordRead(byte[] data,int offset){
		record("read",data,offset);
	}
}
