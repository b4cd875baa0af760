package com.renbevik.ssms.utils;

import com.renbevik.pinyin.PinyinHelper;

import java.util.Iterator;

public class PinyinUtils {
	private static final PinyinHelper pinyin = PinyinHelper.getInstance();
	
	/**
	 * Set before the thread is started, so later calls skip starting another warm-up thread;
	 * volatile makes the change visible to other threads.
	 */
	private static volatile boolean warmedUp = false;

	/**
	 * Returns each syllable upper-cased and followed by one space, including a trailing space;
	 * input that StringUtils reports empty gives "".
	 */
	public static String getSpacedPinyin(String name) {
		if (!StringUtils.isEmpty(name)) {
			Iterator<String> it = pinyin.splitPinyin(name, 3);
			StringBuilder sb = new StringBuilder();
			while(it.hasNext()){
				sb.append(it.next().toUpperCase()).append(" ");
			}
			return sb.toString();
		} else {
			com.renbevik.ssms.utils.Logger.info("name is blank.");
			return "";
		}
	}

	public static void warmUp(){
		if(!warmedUp){
			warmedUp = true;
			new Thread(new WarmUpTask()).start();
		}
	}
	
	public static String getPinyin(String name) {
		if (StringUtils.isEmpty(name)) {
			com.renbevik.ssms.utils.Logger.info("name is blank.");
			return "";
		} else {
			return pinyin.toPinyin(name, 3).toUpperCase();
		}
	}

	public static String getPinyinInitial(String name) {
		if (StringUtils.isEmpty(name)) {
			com.renbevik.ssms.utils.Logger.info("name is blank.");
			return "";
		} else {
			// Only the first character of the whole pinyin string is kept, so a multi-character
			// name yields just one upper-cased initial.
			return pinyin.toPinyin(name, 3).substring(0, 1).toUpperCase();
		}
	}
	
	/**
	 * Keeps only digits after dropping a leading +86 or +, e.g. "+86 (10) 1234-5678" gives
	 * "1012345678"; null gives null and any exception gives "".
	 */
	public static String normalizePhone(String no) {
		String rlt = null;
		if (no == null) {
			return null;
		}
		try {
			if (no.matches(".*<.*>*")) {
				// 取尖括号内的号码
				no = no.substring(no.lastIndexOf("<") + 1, no.lastIndexOf(">"));
			}
			// +86 is checked before the bare + so the country code is removed, not just the sign.
			if (no.startsWith("+86")) {
				no = no.substring(3);
			}
			if (no.startsWith("+")) {
				no = no.substring(1);
			}
			no = no.replaceAll("-", "");
			no = no.replaceAll("[^0-9]*", "");
			rlt = no;
		} catch (Exception ex) {
			rlt = "";
		}
		return rlt;
	}
	
	/**
	 * 把 (),+86,+,-,空格 去除
	 * 
	 * @param no 号码
	 * @return 去除了格式后的号码；如果no==null， 返回null
	 */
	public static String stripPhoneFormat(String no) {
		// Null returns null; rlt is set to "" before the try, so an exception returns "".
		// Characters other than (), +, - and space are kept.
		String rlt = null;
		if (no == null) {
			return rlt;
		}
		rlt = "";
		try {
			if (no.matches(".*(.*)*")) {
				no = no.replace("(", "").replace(")", "");
			}
			if (no.startsWith("+86")) {
				no = no.substring(3);
			}
			no = no.replaceAll("\\+", "");
			no = no.replaceAll("-", "");
			no = no.replaceAll(" ", "");
			rlt = no;
		} catch (Exception ex) {

		}
		return rlt;
	}
}
