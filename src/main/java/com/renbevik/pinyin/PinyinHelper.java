package com.renbevik.pinyin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into Hanyu Pinyin through pinyin4j. Each Chinese character gives its first
 * reading in lower case, with ü written as v. The flags below choose the output; 3 is both.
 */
public class PinyinHelper
{
	/** Syllables without tone numbers ("zhong"); without this flag they end in one ("zhong1"). */
	public static final int WITHOUT_TONE = 1;

	/** Characters that are not Chinese are kept; without this flag they are dropped. */
	public static final int KEEP_OTHERS = 2;

	private static final PinyinHelper instance = new PinyinHelper();

	private final HanyuPinyinOutputFormat toneless = createFormat(HanyuPinyinToneType.WITHOUT_TONE);

	private final HanyuPinyinOutputFormat numbered = createFormat(HanyuPinyinToneType.WITH_TONE_NUMBER);

	private PinyinHelper()
	{
	}

	public static PinyinHelper getInstance()
	{
		return instance;
	}

	private static HanyuPinyinOutputFormat createFormat(HanyuPinyinToneType toneType)
	{
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(toneType);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		return format;
	}

	/**
	 * The whole text with each Chinese character replaced by its syllable, no separators, e.g.
	 * "张三abc" gives "zhangsanabc" with flags 3. Other characters are kept as they are (spaces
	 * too) or dropped, by KEEP_OTHERS. Null gives "".
	 */
	public String toPinyin(String text, int flags)
	{
		StringBuilder sb = new StringBuilder();
		if (text == null)
		{
			return "";
		}
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			String syllable = syllable(ch, flags);
			if (syllable != null)
			{
				sb.append(syllable);
			}
			else if ((flags & KEEP_OTHERS) != 0)
			{
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * The text as separate syllables: one per Chinese character, and with KEEP_OTHERS one per run
	 * of other characters. Whitespace only separates. "张三 Tom" gives "zhang", "san", "Tom".
	 */
	public Iterator<String> splitPinyin(String text, int flags)
	{
		List<String> parts = new ArrayList<String>();
		if (text == null)
		{
			return parts.iterator();
		}
		StringBuilder run = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			String syllable = syllable(ch, flags);
			if (syllable == null && !Character.isWhitespace(ch))
			{
				run.append(ch);
				continue;
			}
			if (run.length() > 0)
			{
				if ((flags & KEEP_OTHERS) != 0)
				{
					parts.add(run.toString());
				}
				run.setLength(0);
			}
			if (syllable != null)
			{
				parts.add(syllable);
			}
		}
		if (run.length() > 0 && (flags & KEEP_OTHERS) != 0)
		{
			parts.add(run.toString());
		}
		return parts.iterator();
	}

	/** The first reading of a Chinese character, or null for any other character. */
	private String syllable(char ch, int flags)
	{
		HanyuPinyinOutputFormat format = (flags & WITHOUT_TONE) != 0 ? toneless : numbered;
		try
		{
			String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, format);
			if (readings == null || readings.length == 0 || readings[0].length() == 0)
			{
				return null;
			}
			return readings[0];
		}
		catch (BadHanyuPinyinOutputFormatCombination e)
		{
			// Not reached: WITH_V is valid with both tone types.
			return null;
		}
	}
}
