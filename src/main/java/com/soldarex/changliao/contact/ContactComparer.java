/*
 * Orders contacts by compare name, with null treated as empty. Names starting with "#" go after
 * all others, and names in the same group are ranked by an English-locale Collator.
 */
package com.soldarex.changliao.contact;

import com.renbevik.b.EntranceHandler;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ContactComparer implements Comparator<EntranceHandler> {

	final ContactUtils owner;

	ContactComparer(ContactUtils contactutils) {
		owner = contactutils;
	}

	@Override
	public int compare(EntranceHandler a, EntranceHandler b) {
		String s = ((a).getCompareName() != null)?(a).getCompareName():"";
		String s1 = ((b).getCompareName() != null)?(b).getCompareName():"";
		
		// 以"#"开头的排在最后
		if (!s.startsWith("#") || s1.startsWith("#")) {
			if (!s.startsWith("#") && s1.startsWith("#")) {
				return -1;
			} else {
				Collator collator = Collator.getInstance(Locale.ENGLISH);
				return collator.compare(s, s1);
			}
		}
		// Only the first name starts with "#", so it sorts later.
		return 1;
	}
}
