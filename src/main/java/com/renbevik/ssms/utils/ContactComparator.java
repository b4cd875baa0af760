/*
 * Orders ConversationItem objects by name for sorting. A null name counts as empty, and the two
 * strings returned by PinyinUtils.getPinyin are compared with an English-locale Collator. The
 * Comparator is raw, so compare casts both arguments, and any object that is not a
 * ConversationItem throws ClassCastException.
 */
package com.renbevik.ssms.utils;

import com.renbevik.ssms.conversation.ConversationItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ContactComparator
        implements Comparator {

    final ContactUtils2 contactUtils;

    ContactComparator(ContactUtils2 contactutils2) {
        contactUtils = contactutils2;
    }

    public int compareContacts(ConversationItem conversationItem, ConversationItem conversationItem1) {
        String s = conversationItem.getName() != null ? conversationItem.getName() : "";
        String s1 = conversationItem1.getName() != null ? conversationItem1.getName() : "";
        // A new Collator is fetched on every call, so sorting n items calls getInstance about n
        // log n times.
        return Collator.getInstance(Locale.ENGLISH).compare(PinyinUtils.getPinyin(s), PinyinUtils.getPinyin(s1));
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareContacts((ConversationItem) obj, (ConversationItem) obj1);
    }
}
