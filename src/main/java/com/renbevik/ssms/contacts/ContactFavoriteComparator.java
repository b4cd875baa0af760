/*
 * Orders conversation items so that starred ones come first, while two starred or two unstarred
 * items compare as equal.
 */
package com.renbevik.ssms.contacts;

import com.renbevik.ssms.conversation.ConversationItem;

import java.util.Comparator;

class ContactFavoriteComparator implements Comparator {

    public int compareByFavorite(final ConversationItem o1, final ConversationItem o2) {
    	final Boolean f1 = o1.isStarred();
    	final Boolean f2 = o2.isStarred();
    	if (f1.equals(f2)) {
            return 0;
        } else {
            // f1 differs from f2 here, so a starred o1 gives -1 and sorts ahead, and an unstarred
            // o1 gives 1.
            return f1 ? -1 : 1;
    	}
    }

    public int compare(final Object obj1, final Object obj2) {
      return compareByFavorite((ConversationItem) obj1, (ConversationItem) obj2);
    }
}
