/*
 * Derives uppercase initials for text and maps Chinese characters to a letter by comparing their
 * Chinese-locale collation keys against a table of head characters. The static initializer builds
 * keyTable from cnHeadChars once, when the class loads. getInitial and getCompareString then scan
 * that table with cmpKey, and getAllInitial applies getInitial to each character of a string.
 */
package com.soldarex.changliao.utils;

import java.text.Collator;
import java.util.Locale;

public class StringUtils
{
    /**
     * Each entry is paired by index with an alphabet entry, and both arrays hold 23 items. The
     * scan relies on their collation keys being in ascending order.
     */
    private static String cnHeadChars[] = {"\u554A", "\u82AD", "\u64E6", "\u642D", "\u86FE", "\u53D1", "\u5676", "\u54C8", "\u51FB", "\u5580", "\u5783", "\u5988", "\u62FF", "\u54E6", "\u556A", "\u671F", "\u7136", "\u6492", "\u584C", "\u6316", "\u6614", "\u538B", "\u531D"};
    /**
     * I, U and V are absent, so the Chinese-character path never produces them.
     */
    private static String alphabet[] = {
        "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", 
        "L", "M", "N", "O", "P", "Q", "R", "S", "T", "W", 
        "X", "Y", "Z"
    };
    private static byte keyTable[][];

    public StringUtils()
    {
    }

    public static boolean blankString(String s)
    {
        return s == null || s.equals("");
    }

    /**
     * Compares unsigned bytes only up to the length of s1. It returns the difference at the first
     * mismatch, or 0 when all those bytes match.
     */
    private static int cmpKey(byte s1[], byte s2[])
    {
        int ret = 0;
        for(int i = 0; i < s1.length; i++)
        {
            int byte1 = unsignedByteToInt(s1[i]);
            int byte2 = unsignedByteToInt(s2[i]);
            if(byte1 != byte2)
            {
                ret = byte1 - byte2;
                break;
            }
        }

        return ret;
    }

    public static String getAllInitial(String text)
    {
        String initial = "";
        try{
        // Each character is looked up on its own. Any exception from getInitial turns the whole
        // result into a single space.
        for(int i = 0; i < text.length(); i++)
        	initial += getInitial(text.substring(i,i+1));
        return initial;
        }catch(Exception ex){
        	return " ";
        }
    }

    public static String getCompareString(String text)
    {
        String ret;
        if(text == null || text.equals(""))
            return "";
        char c = text.charAt(0);
        // A lowercase first letter is uppercased. Uppercase ASCII and other characters at or below
        // '\200' pass through unchanged.
        if('a' > c || c > 'z')
        {
            if(('A' > c || c > 'Z') && c > '\200')
            {
                byte s1[] = getKey(text);
                // falls back to the last letter when no head char sorts after the text
                int middle = keyTable.length - 1;
                // Finds the first head key greater than the text's key and steps back one index.
                // If keyTable[3] is the first larger key, middle is 2 and the letter is "C". Text
                // that sorts before keyTable[1] gets index 0.
                for(int k = 1; k < keyTable.length; k++)
                {
                    int cmp = cmpKey(s1, keyTable[k]);
                    if(cmp >= 0)
                        continue;
                    middle = --k;
                    break;
                }

                // With the letter in front, a plain string comparison groups Chinese text with
                // Latin text that has the same initial.
                ret = alphabet[middle] + text;
            } else
            {
                ret = text;
            }
        } else
        {
            ret = Character.toUpperCase(c) + text.substring(1);
        }
        return ret;
    }

    public static String getInitial(String text)
    {
        String ret;
        if(text == null)
        {
            ret = "";
        } else
        {
            char c = text.charAt(0);
            if(c <= 'z' && c >= 'a')
            {
                ret = Character.toString(Character.toUpperCase(c));
            } else
            if(c <= 'Z' && c >= 'A')
            {
                ret = Character.toString(c);
            } else
            if(c > '\200')
            {
                byte s1[] = getKey(text);
                // falls back to the last letter when no head char sorts after the text
                int middle = keyTable.length - 1;
                for(int k = 1; k < keyTable.length; k++)
                {
                    int cmp = cmpKey(s1, keyTable[k]);
                    if(cmp >= 0)
                        continue;
                    middle = --k;
                    break;
                }

                ret = alphabet[middle];
            } else
            {
                // Digits, punctuation and other characters up to '\200' all map to "#".
                ret = "#";
            }
        }
        return ret;
    }

    private static byte[] getKey(String txt)
    {
        Collator instance = Collator.getInstance(Locale.CHINA);
        // A new Collator is requested for every key, including each per-character call made
        // through getAllInitial.
        byte key[] = instance.getCollationKey(txt).toByteArray();
        return key;
    }

    private static int unsignedByteToInt(byte a)
    {
        // Masking removes sign extension, so bytes compare as values from 0 to 255.
        return 255 & a;
    }

    static 
    {
        keyTable = new byte[cnHeadChars.length][];
        for(int i = 0; i < keyTable.length; i++)
            keyTable[i] = getKey(cnHeadChars[i]);

    }
}
