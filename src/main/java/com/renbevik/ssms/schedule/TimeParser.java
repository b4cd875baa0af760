/*
 * Turns a Chinese time phrase into epoch milliseconds. The constructor finds a clock token with
 * matchTokens, parses it with parseClock into a Calendar for today and records its span in text.
 * If text precedes the token, matchFrom picks the date word nearest it and applyDate moves the day
 * and half-day. getTimeMillis yields -1 when no clock token matches.
 */
package com.renbevik.ssms.schedule;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeParser {

	private static final ScheduleTables dictionary = ScheduleTables
			.getInstance();

	private String text;
	private long timeMillis;

	private int start;
	private int end;

	private String prefix; // 前缀

	public TimeParser(String text) {
		this.text = text;

		String t = matchTokens(dictionary.getTimeTokens(), text, false); // 匹配关键字'时'
		Calendar calendar = parseClock(t);

		if (t.length() == 0) {
			start = -1;
			end = -1;
		} else {
			start = this.text.indexOf(t);
			end = start + t.length();
		}

		// If the token has an hour unit but ends in something else, such as '8点20', a following
		// '分' joins the span.
		if ((t.contains("时") || t.contains("点"))
				&& t.charAt(t.length() - 1) != '时'
				&& t.charAt(t.length() - 1) != '点'
				&& t.charAt(t.length() - 1) != '刻'
				&& t.charAt(t.length() - 1) != '半'
				&& t.charAt(t.length() - 1) != '整') {
			char[] ct = text.toCharArray();
			if (ct.length > end && ct[end] == '分') {
				end++;
			}
		}

		// A token at index 0 has no date text before it, and -1 means no match, so the Calendar is
		// used as is.
		if (start > 0) {
			prefix = matchFrom(0, dictionary.getWordTokens()); // 日期前缀
			timeMillis = applyDate(prefix, calendar); // 日期变更
		} else {
			if (calendar == null) {
				timeMillis = -1;
			} else {
				timeMillis = calendar.getTimeInMillis();
			}
		}

	}

	/**
	 * Without a prefix today's date stays. Otherwise '晚' or '下午' moves hours 1 to 11 forward by 12
	 * (8 becomes 20). One branch then sets the date: month and day, weekday, or 明 +1, 后 +2, 大后 +3
	 * days. Calendar is lenient by default, so overflowing days roll into the next month.
	 */
	private long applyDate(String prefix, Calendar calendar) {
		long time = -1;

		if (prefix == null || prefix.length() == 0) { // prefix无效则判断为今天
			time = calendar.getTimeInMillis();
		} else {
			boolean night = prefix.contains("晚") || prefix.contains("下午");

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (night) {
				if (hour >= 1 && hour <= 11) {
					calendar.set(Calendar.HOUR_OF_DAY, hour + 12);
				}
			}
			if (prefix.contains("月")) { // 具体日期
				String[] monthAndDay = prefix.split("月");
				String[] arr = monthAndDay[1].contains("日") ? monthAndDay[1]
						.split("日") : monthAndDay[1].split("号");
				int mon;
				int dom;
				if (monthAndDay[0].equals("本") || monthAndDay[0].equals("当")) {
					mon = calendar.get(Calendar.MONTH);
				} else if (monthAndDay[0].contains("下")) {
					mon = calendar.get(Calendar.MONTH) + 1;
				} else {
					try {
						// Calendar months start at 0, so '3月' gives 2.
						mon = Integer.parseInt(monthAndDay[0]) - 1;
					} catch (NumberFormatException e) {
						mon = parseChineseNumber(monthAndDay[0]) - 1;
					}
				}
				try {
					dom = Integer.parseInt(arr[0]);
				} catch (NumberFormatException e) {
					dom = parseChineseNumber(arr[0]);
				}
				calendar.set(calendar.get(Calendar.YEAR), mon, dom);
			} else if (prefix.contains("周") || prefix.contains("星期")
					|| prefix.contains("礼拜")) {
				String[] arr;
				int dow;
				int dIncrease = 0;
				if (prefix.contains("周")) {
					arr = prefix.split("周");
				} else if (prefix.contains("星期")) {
					arr = prefix.split("星期");
				} else {
					arr = prefix.split("礼拜");
				}

				// split drops trailing empty strings, so length 1 means nothing follows the
				// keyword and the day is read from the first character before it.
				if (arr.length == 1) {

					String tmp = arr[0].substring(0, 1);
					try {
						dow = Integer.parseInt(tmp);
					} catch (NumberFormatException e) {
						dow = parseChineseNumber(tmp);
					}
				} else {
					switch (arr[0]) {
						case "下下":
							dIncrease = 14;
							break;
						case "下":
							dIncrease = 7;
							break;
					}

					// Only the first character after the keyword counts; '天' and '日' parse as 7.
					String tmp = arr[1].substring(0, 1);
					try {
						dow = Integer.parseInt(tmp);
					} catch (NumberFormatException e) {
						dow = parseChineseNumber(tmp);
					}
				}
				// Monday becomes 1 and Sunday 7.
				int today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				if (today == 0) {
					today = 7;
				}
				// On Wednesday the 10th, '下周五' gives 10 + 5 + 7 - 3 = 19.
				calendar.set(Calendar.DAY_OF_MONTH,
						dow + dIncrease - today + calendar.get(Calendar.DATE));
			} else if (prefix.startsWith("明")) { // 明天
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DATE) + 1);
			} else if (prefix.startsWith("大后")) { // 大后天
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DATE) + 3);
			} else if (prefix.startsWith("后")) { // 后天
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DATE) + 2);
			}
			time = calendar.getTimeInMillis();
		}
		return time;
	}

	/**
	 * Returns the last match before the clock token, or null. After each match it searches again
	 * from just past it while two or more characters remain, so the word closest to the clock
	 * wins.
	 */
	private String matchFrom(int start, ArrayList suffixTree) {
		String result = null;
		String sub = text.substring(start, this.start);

		String t = matchTokens(suffixTree, sub, false);
		if (t.length() == 0) {
			result = null;
		} else {
			result = t;

			int nextIndex = text.indexOf(t, start) + t.length();
			if (nextIndex <= this.start - 2) {
				String s = matchFrom(nextIndex, suffixTree);
				if (s != null) {
					result = s;
				}
			}
		}
		return result;
	}

	/**
	 * Finds the first keyword in target that runs from a root down to a childless node. Passing
	 * required as true, as the child levels do, lets only the first character match, which keeps
	 * keywords contiguous. With root 'a' whose leaf child is 'b', 'xab' skips 'x', matches 'a',
	 * recurses on 'b' and returns 'ab'. A keyword cut off by the end gives an empty string.
	 */
	private String matchTokens(ArrayList nodes, String target, boolean required) {
		StringBuilder sb = new StringBuilder();
		char[] tca = target.toCharArray();
		for (int i = 0; i < tca.length; i++) {
			char c = tca[i];
			for (int j = 0; j < nodes.size(); j++) {
				ParseNode curNode = (ParseNode) nodes.get(j);
				if (c == curNode.getKey()) {
					sb.append(c);
					if (curNode.getChildren().isEmpty()) {
						return sb.toString();
					} else {

						if (i == tca.length - 1) {
							return "";
						}

						String s = matchTokens(curNode.getChildren(),
								target.substring(i + 1, target.length()), true);
						if (s.length() == 0) {
							sb = new StringBuilder();
						} else {
							return sb.append(s).toString();
						}
					}
				}
			}
			sb = new StringBuilder();
			if (required) {
				return sb.toString();
			}
		}
		return sb.toString();
	}

	/**
	 * Sets hour and minute on a Calendar for now with seconds zeroed, or returns null for empty or
	 * unsplittable input; '八点半' gives 8:30 and '三点一刻' gives 3:15.
	 */
	private Calendar parseClock(String time) {

		if (time == null || time.length() == 0) {
			return null;
		}

		Calendar result = Calendar.getInstance();
		result.set(Calendar.SECOND, 0);

		if (time.contains(":")) { // hh:mm 格式
			String[] t = time.split(":");
			if (t.length < 2) {
				return null;
			}
			result.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
			result.set(Calendar.MINUTE, Integer.parseInt(t[1]));
		} else if (time.contains("：")) {
			String[] t = time.split("：");
			if (t.length < 2) {
				return null;
			}
			result.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0]));
			result.set(Calendar.MINUTE, Integer.parseInt(t[1]));
		} else if (time.contains("时")) {
			String[] t = time.split("时");
			int hod;
			try {
				hod = Integer.parseInt(t[0]);
			} catch (NumberFormatException e) {
				hod = parseChineseNumber(t[0]);
			}
			result.set(Calendar.HOUR_OF_DAY, hod);
			if (t.length < 2) {
				result.set(Calendar.MINUTE, 0);
			} else {
				int mod;
				try {
					mod = Integer.parseInt(t[1]);
				} catch (NumberFormatException e) {
					mod = parseChineseNumber(t[1]);
				}
				result.set(Calendar.MINUTE, mod);
			}
		} else if (time.contains("点")) {
			String[] t = time.split("点");

			int hod;
			try {
				hod = Integer.parseInt(t[0]);
			} catch (NumberFormatException e) {
				hod = parseChineseNumber(t[0]);
			}
			result.set(Calendar.HOUR_OF_DAY, hod);
			if (t.length < 2) {
				result.set(Calendar.MINUTE, 0);
			} else {
				int mod;
				try {
					mod = Integer.parseInt(t[1]);
				} catch (NumberFormatException e) {
					mod = parseChineseNumber(t[1]);
				}
				result.set(Calendar.MINUTE, mod);
			}
		} else {
			return null;
		}

		return result;
	}

	/**
	 * Apart from the fixed words, digits add up and '十' scales what came before: '十二' is 10 then
	 * 12, '二十三' is 2, 20, 23, and '三刻' is 45. Other characters add nothing.
	 */
	private int parseChineseNumber(String chinese) {
		int result;

		if (chinese.equals("整")) {
			result = 0;
		} else if (chinese.equals("半")) {
			result = 30;
		} else if (chinese.equals("两")) {
			result = 2;
		} else if (chinese.equals("天") || chinese.equals("日")) {
			result = 7;
		} else {
			result = 0;
			char[] chs = chinese.toCharArray();

			for (char c : chs) {
				switch (c) {
					case '零':
						result += 0;
						break;
					case '一':
						result += 1;
						break;
					case '二':
						result += 2;
						break;
					case '三':
						result += 3;
						break;
					case '四':
						result += 4;
						break;
					case '五':
						result += 5;
						break;
					case '六':
						result += 6;
						break;
					case '七':
						result += 7;
						break;
					case '八':
						result += 8;
						break;
					case '九':
						result += 9;
						break;
					case '十':
						if (result == 0) {
							result = 10;
						} else {
							result *= 10;
						}
						break;
					case '刻':
						result *= 15;
						break;
				}
			}
		}
		return result;
	}

	public long getTimeMillis() {
		return timeMillis;
	}

}
