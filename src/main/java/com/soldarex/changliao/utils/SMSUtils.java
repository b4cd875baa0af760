/*
 * Cleans raw SMS address strings into normalized phone-number collections and formats message
 * timestamps for display. getAddressArray and getAddressSet share the same cleanup and split and
 * differ only in the collection they return. getDateOrTime chooses between getTime and a shortened
 * getDate depending on whether the timestamp falls on the current day.
 */
package com.soldarex.changliao.utils;

import com.soldarex.changliao.contact.ContactUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * 短信相关的工具类
 *
 */
public class SMSUtils
{

  private static final String THIS_FILE = "SMSUtils";
	
  public static ArrayList getAddressArray(String address){
		  // Drops each angle-bracketed section with its surrounding whitespace before filtering
		  // characters, so digits inside the brackets never reach a number. Example: "Ann <x>,
		  // 138-0013;;139" becomes ",1380013;;139" and splits into "", "1380013", "139".
		  address = address.replaceAll("\\s*<.*?>\\s*","");
		  address = address.replaceAll("-","");
		  address = address.replaceAll("[^0-9,;]","");
		  address = address.replaceFirst("^\\s*", "");
		  address = address.replaceFirst("\\s*$", "");
		  String res[] = address.split("\\s*[,;]+\\s*");
		  ArrayList<String> arr = new ArrayList<String>();
		  for(int i = 0; i < res.length; i++) {
		    Log.d(THIS_FILE, "before normal addres " + i + ": " + res[i] + " len:" + res[i].length());
		    res[i] = ContactUtils.normalizeNumber(res[i]);
		    // Discards entries that normalize to nothing, such as the leading empty piece in the
		    // example above.
		    if (res[i].length() > 0)
		      arr.add(res[i]);
		    Log.d(THIS_FILE, "after normal addres " + i + ": " + res[i]);
		  }
		  return arr;
	  }
  public static Set getAddressSet(String address)
  {
	  address = address.replaceAll("\\s*<.*?>\\s*","");
	  address = address.replaceAll("-","");
	  address = address.replaceAll("[^0-9,;]","");
	  address = address.replaceFirst("^\\s*", "");
	  address = address.replaceFirst("\\s*$", "");
    String res[] = address.split("\\s*[,;]+\\s*");
    ArrayList<String> arr = new ArrayList<String>();
    for(int i = 0; i < res.length; i++) {
    	Log.d(THIS_FILE, "before normal addres " + i + ": " + res[i] + " len:" + res[i].length());
    	res[i] = ContactUtils.normalizeNumber(res[i]);
    	if (res[i].length() > 0)
      	arr.add(res[i]);
    	Log.d(THIS_FILE, "after normal addres " + i + ": " + res[i]);
	  }
    // TreeSet removes duplicate numbers and orders them by string comparison, not by numeric
    // value.
    Set<String> set = new TreeSet<String>();
    set.addAll(arr);

    return set;
  }

	public static String getDate(long date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(date));
		
		// Calendar.MONTH counts from zero, so month index 2 gives "03".
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		String m = month > 9 ? ""+month:"0"+month;
		String d = day > 9 ? ""+day:"0"+day;
		return ""+calendar.get(Calendar.YEAR)+"-"+m+"-"+d;
	}

	public static String getDateOrTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		
		if(calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
				calendar.get(Calendar.MONTH)+1 == now.get(Calendar.MONTH)+1 &&
				calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
			return getTime(time);
		} else {
			// substring(2) cuts the first two digits of a four-digit year, turning YYYY-MM-DD into
			// YY-MM-DD.
			return getDate(time).substring(2);
		}
	}
	
  public static String getTime(long date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(date));
		
		int minute = calendar.get(Calendar.MINUTE);
		
		String m = minute>9?""+minute:"0"+minute;
		
		// Only the minute is zero-padded, so hour 9 and minute 5 give "9:05".
		return ""+calendar.get(Calendar.HOUR_OF_DAY)+":"+m;
	}
}
