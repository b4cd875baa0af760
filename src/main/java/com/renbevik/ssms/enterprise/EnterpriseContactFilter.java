/*
 * Runs contact searches for EnterpriseContactAdapter. performFiltering copies groups and
 * allContacts under the adapter's lock and builds one contact list per group for the query.
 * publishResults then puts that result into visibleContacts. Matching is a lower-case substring
 * test on the toString of each group and contact.
 */
package com.renbevik.ssms.enterprise;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class EnterpriseContactFilter extends Filter {
    final EnterpriseContactAdapter adapter;

    String lastQuery;

    EnterpriseContactFilter(EnterpriseContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        lastQuery = (String.valueOf(constraint));
        FilterResults filterResults = new FilterResults();
        String searchString = constraint.toString().toLowerCase();// 将关键字改为小写字母
        // Only the text after the last "flk_c_s;" marker is searched, and only when the marker
        // starts at index 2 or later. For "ab flk_c_s;li" the index is 3 and the query becomes
        // "li"; a marker at index 0 or 1 stays in the query.
        int index = searchString.lastIndexOf("flk_c_s;");
        if (index > 1) {
            searchString = searchString.substring(index + "flk_c_s;".length());
        }
        // An empty query restores a copy of every group's full list.
        if (searchString == null || searchString.length() == 0) {
            List<List<EnterpriseContact>> lists;
            synchronized (adapter.lock) {
                lists = new ArrayList<List<EnterpriseContact>>(adapter.allContacts);
            }
            filterResults.values = (lists);
            filterResults.count = (lists.size());
        } else {
            List<List<EnterpriseContact>> list;
            List<EnterpriseGroup> enGroups;
            synchronized (adapter.lock) {
                list = new ArrayList<List<EnterpriseContact>>(adapter.allContacts);
                enGroups = new ArrayList<EnterpriseGroup>(adapter.groups);
            }

            List<List<EnterpriseContact>> values = new ArrayList<List<EnterpriseContact>>();
            for (int i = 0; i < enGroups.size(); i++) {
                // When the group itself matches, its whole contact list is kept; otherwise only
                // the matching contacts are kept, possibly none.
                if (enGroups.get(i).toString().toLowerCase().contains(searchString)) values.add(list.get(i));
                else {
                    List<EnterpriseContact> enterpriseContacts = new ArrayList<EnterpriseContact>();
                    for (int k = 0; k < list.get(i).size(); k++) {
                        if (list.get(i).get(k).toString().toLowerCase().contains(searchString)) {
                            enterpriseContacts.add(list.get(i).get(k));
                        }
                    }
                    // An empty list is still added, so values keeps one entry per group and stays
                    // aligned with the adapter's groups.
                    values.add(enterpriseContacts);
                }
            }

            filterResults.values = (values);
            // count is the number of groups, not of matching contacts, so it is zero only when
            // there are no groups.
            filterResults.count = (values.size());
        }
        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.visibleContacts = ((List<List<EnterpriseContact>>) results.values);
        // With a zero count the list is invalidated instead of refreshed.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
