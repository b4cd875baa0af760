/*
 * Maps each dialpad button's view id to a pair of ints. Digits 0 to 9 start with their own value,
 * star with 10 and pound with 11, and in every pair the second value is the first plus 7. The map
 * is raw, so readers cast values back to int[].
 */
package com.soldarex.mihua.ui.contact;

import com.renbevik.ssms.R;

import java.util.HashMap;

class DialpadKeyMap extends HashMap
{

	DialpadKeyMap()
	{
		Integer integer = R.id.button_0;
		int codes[] = new int[2];
		codes[0] = 0;
		codes[1] = 7;
		put(integer, codes);
		put(R.id.button_1, new int[]
		{ 1, 8 });
		put(R.id.button_2, new int[]
		{ 2, 9 });
		put(R.id.button_3, new int[]
		{ 3, 10 });
		put(R.id.button_4, new int[]
		{ 4, 11 });
		put(R.id.button_5, new int[]
		{ 5, 12 });
		put(R.id.button_6, new int[]
		{ 6, 13 });
		put(R.id.button_7, new int[]
		{ 7, 14 });
		put(R.id.button_8, new int[]
		{ 8, 15 });
		put(R.id.button_9, new int[]
		{ 9, 16 });
		put(R.id.button_pound, new int[]
		{ 11, 18 });
		put(R.id.button_star, new int[]
		{ 10, 17 });
	}
}
