/*
 * Filters contacts by a lowercase substring on Filter's worker thread, then publishes the result
 * to the adapter. Groups and allChildren are copied under the adapter's lock, and the result holds
 * one list per group. A group whose text matches keeps all its contacts; otherwise only matching
 * contacts stay. Groups are never removed, so positions stay aligned with the adapter's group
 * list.
 */
package com.renbevik.ssms.ui.compose.group;

import android.widget.Filter;

import com.renbevik.ssms.enterprise.EnterpriseContact;
import com.renbevik.ssms.enterprise.EnterpriseGroup;

import java.util.ArrayList;
import java.util.List;

class GroupFilter extends Filter {

    final ContactGroupAdapter adapter;

    GroupFilter(ContactGroupAdapter adapter) {
        this.adapter = adapter;
    }

    String lastConstraint;

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {

        lastConstraint = String.valueOf(prefix); // record constraint

        FilterResults results = new FilterResults();

        String filterString = prefix.toString().toLowerCase();
        // Only text after the last marker is searched, and only when that marker starts past index
        // 1. A marker at index 0 or 1 leaves the whole string in use.
        int lastSplit = filterString.lastIndexOf("flk_c_s;");
        if (lastSplit > 1)
            filterString = filterString.substring(lastSplit + "flk_c_s;".length());

        // Empty text yields a copy of every group's full contact list.
        if (filterString == null || filterString.length() == 0) {
            List list;

            synchronized (adapter.lock) {
                list = new ArrayList(adapter.allChildren);
            }

            results.values = list;
            results.count = list.size();

            return results;
        }

        List childlist;
        List grouplist;

        synchronized (adapter.lock) {
            childlist = new ArrayList(adapter.allChildren);
            grouplist = new ArrayList(adapter.groups);
        }

        List newlist = new ArrayList();

        for (int i = 0; i < grouplist.size(); i++) {
            // Both matches use toString() of the lowercased object. Example: "an" against group
            // "Sales" fails, so contacts "Anna" and "Bob" reduce to [Anna].
            if (((EnterpriseGroup)grouplist.get(i)).toString().toLowerCase().contains(filterString)) {
                newlist.add(childlist.get(i));
            } else {
                List ll = new ArrayList();
                for (int j = 0; j < ((List)childlist.get(i)).size(); j++) {
                    if (((EnterpriseContact)((List)childlist.get(i)).get(j)).toString().toLowerCase().contains(filterString)) {
                        ll.add(((List)childlist.get(i)).get(j));
                    }
                }
                newlist.add(ll);
            }

        }

        results.values = newlist;
        // The count is the number of groups, not contacts, so it is zero only when there are no
        // groups.
        results.count = newlist.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults results) {
        adapter.visibleChildren = (List)results.values;
        // A zero count invalidates the data set instead of just signalling a change.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

}
