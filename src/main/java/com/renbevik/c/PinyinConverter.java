package com.renbevik.c;

import com.renbevik.pinyin.PinyinHelper;

import java.util.ArrayList;

/**
 * Splits text into PinyinTokens: one per Chinese character, one per run of other characters.
 * Whitespace only separates tokens. "王五 Li" gives (王, wang), (五, wu), (Li, Li).
 */
public class PinyinConverter
{
	private static final PinyinConverter instance = new PinyinConverter();

	private final PinyinHelper helper = PinyinHelper.getInstance();

	private PinyinConverter()
	{
	}

	public static PinyinConverter getInstance()
	{
		return instance;
	}

	/** A list of PinyinToken; null or blank input gives an empty list. */
	public ArrayList convert(String input)
	{
		ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
		if (input == null)
		{
			return tokens;
		}
		StringBuilder run = new StringBuilder();
		for (int i = 0; i < input.length(); i++)
		{
			char ch = input.charAt(i);
			String source = String.valueOf(ch);
			// Without KEEP_OTHERS anything that is not a Chinese character gives "".
			String syllable = helper.toPinyin(source, PinyinHelper.WITHOUT_TONE);
			if (syllable.length() == 0 && !Character.isWhitespace(ch))
			{
				run.append(ch);
				continue;
			}
			addRun(tokens, run);
			if (syllable.length() > 0)
			{
				tokens.add(new PinyinToken(source, syllable));
			}
		}
		addRun(tokens, run);
		return tokens;
	}

	private static void addRun(ArrayList<PinyinToken> tokens, StringBuilder run)
	{
		if (run.length() > 0)
		{
			String text = run.toString();
			tokens.add(new PinyinToken(text, text));
			run.setLength(0);
		}
	}
}
