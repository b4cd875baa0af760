package com.renbevik.c;

/**
 * One piece of converted text: a Chinese character with its syllable, or a run of other
 * characters whose pinyin is the run itself.
 */
public class PinyinToken
{
	/** The text this token was made from. */
	public String source;

	/** Lower-case toneless pinyin for a Chinese character; the source text otherwise. */
	public String pinyin;

	public PinyinToken(String source, String pinyin)
	{
		this.source = source;
		this.pinyin = pinyin;
	}
}
