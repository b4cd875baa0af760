/*
 * Colours the first occurrence of a keyword in a string and returns the result as a
 * SpannableString, left plain when either string is empty or the keyword is absent.
 */
package com.renbevik.ssms.search;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.renbevik.ssms.utils.StringUtils;

public class SearchHighlighter
{
	public static SpannableString highlightMatch(String str, String matchingStr)
	{
		SpannableString sp = new SpannableString(str);
		if (!StringUtils.isEmpty(str) && !StringUtils.isEmpty(matchingStr))
		{
			int index = str.indexOf(matchingStr);
			if (index >= 0)
			{
				// Matching is case-sensitive and only the first hit is coloured; for "hello world"
				// and "world", index is 6 and the span covers 6 to 11.
				sp.setSpan(new ForegroundColorSpan(Color.rgb(1, 169, 243)), index, index + matchingStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return sp;
	}
}
