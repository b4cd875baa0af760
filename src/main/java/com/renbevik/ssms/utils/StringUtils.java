/*
 * Static string helpers. They cover null and empty checks, editing of id lists whose entries each
 * end with ';', file suffixes, and email and URL checks through Android's patterns. The class also
 * holds China-locale collation keys for a table of anchor characters built once at class load.
 */
package com.renbevik.ssms.utils;

import java.text.Collator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Matches a number with no digit directly before or after it. The number is either 11 digits
     * starting 13 or 15, or '0' plus two or three more digits, an optional '-', then 7 or 8 digits
     * (for example 010-12345678).
     */
    private static final Pattern PHONE_PATTERN = Pattern
            .compile("(?<!\\d)(?:(?:1[35]\\d{9})|(?:0[1-9]\\d{1,2}-?\\d{7,8}))(?!\\d)");

    public static boolean isEmpty(String txt) {
        return txt == null || txt.equals("");
    }

    /**
     * Whether id is a whole entry of a list whose entries each end with ';', such as "a;b;".
     */
    public static boolean listContains(String list, String id) {
        // The leading ';' lets the first entry match too: "a;b;" with "a" searches ";a;b;" for
        // ";a;".
        return (";" + list).contains(";" + id + ";");
    }

    /**
     * Puts id once at the end of a list whose entries each end with ';': "a;b;" with "a" gives
     * "b;a;", and an empty list gives "a;". Only whole entries are removed.
     */
    public static String moveToEnd(String list, String id) {
        if (isEmpty(list)) {
            return id + ";";
        }
        // Every whole-entry occurrence is replaced before id is appended. Adding ';' and then
        // dropping it with substring(1) lets the first entry be removed as well.
        return (";" + list).replace(";" + id + ";", ";").substring(1) + id + ";";
    }

    public static boolean isSameString(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        }
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.equals(str2);
    }

    public static String getSuffixAfterDot(String originName, String defaultVal) {
        String result = defaultVal;
        if (originName != null) {
            // indexOf finds the first dot, so "a.tar.gz" gives "tar.gz". A dot at index 0 or at
            // the end, as in ".cfg" or "a.", returns defaultVal.
            int lastDotInd = originName.indexOf('.');
            if (lastDotInd > 0 && lastDotInd < originName.length() - 1) {
                result = originName.substring(lastDotInd + 1);
            }
        }
        return result;
    }


    public static boolean isValidEmail(String txt) {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        Matcher m = android.util.Patterns.EMAIL_ADDRESS.matcher(txt);
        return m.matches();
    }

    public static boolean isValidUrl(String txt) {
        Matcher m = android.util.Patterns.WEB_URL.matcher(txt);
        return m.matches();
    }


    /**
     * Index-aligned with INITIALS; both hold 23 entries, and INITIALS has no I, U or V.
     */
    private static String[] SORT_CHARS = new String[]{
            "啊", "芭", "擦", "搭", "蛾", "发", "噶", "哈", "击", "喀", "垃", "妈", "拿", "哦",
            "啪", "期", "然", "撒", "塌", "挖", "昔", "压", "匝",
    };

    private static String[] INITIALS = new String[]{
            "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "W", "X", "Y", "Z",
    };

    private static byte[][] SORT_KEYS = new byte[SORT_CHARS.length][];

    static {
        for (int i = 0; i < SORT_KEYS.length; i++) {
            // Keys are computed once at class load, so later comparisons need no new collator.
            SORT_KEYS[i] = toCollationKey(SORT_CHARS[i]);
        }
    }

    private static byte[] toCollationKey(String s) {
        Collator collator = Collator.getInstance(Locale.CHINA);
        // CollationKey byte arrays compared bytewise give the same order as the collator's
        // comparison.
        return collator.getCollationKey(s).toByteArray();
    }
}
