/*
 * Orders conversation items by their full pinyin, using a collator for the Chinese locale rather
 * than plain string comparison.
 */
package com.renbevik.ssms.contacts;

import com.renbevik.ssms.conversation.ConversationItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ContactNameComparator implements Comparator {
	private static final Collator collator = Collator.getInstance(Locale.CHINESE);

	public int compareByName(ConversationItem o1, ConversationItem o2) {
	    // A null pinyin falls back to an empty string so the collator never receives null; two
	    // items without pinyin compare as 0.
	    String pin1 = "";
	    if (o1.getFullPinyin() != null)
	    	pin1 = o1.getFullPinyin();
	    String pin2 = "";
	    if (o2.getFullPinyin() != null)
	    	pin2 = o2.getFullPinyin();
	    
        int result = collator.compare(pin1, pin2);
		return result;
	}

	public int compare(Object obj1, Object obj2) {
		return compareByName((ConversationItem) obj1, (ConversationItem) obj2);
	}
}
