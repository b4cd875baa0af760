/*
 * Filters the adapter's contacts by a typed prefix in performFiltering, then installs the result
 * as the adapter's list in publishResults. The first filtering run keeps a reference to the
 * adapter's full list, so later queries always search that set rather than an earlier filtered
 * result.
 */
package com.soldarex.changliao.phone.ui.contact;

import android.widget.Filter;

import com.renbevik.contact.EntranceHandler;

import java.util.ArrayList;

class ContactFilter extends Filter {
	ArrayList mOriginalValues;
	final ContactPickAdapter adapter;

	ContactFilter(ContactPickAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
        if (mOriginalValues == null) {
            mOriginalValues = adapter.contactList;
        }
        
        // Spaces are removed and letters uppercased, so "a b" matches a search key or name
        // starting with "AB"; the name is compared without case folding.
        String prefix = constraint.toString().replace(" ", "").toUpperCase();
        
        ArrayList<EntranceHandler> newValues = new ArrayList<EntranceHandler>();
        

        for (EntranceHandler value : (ArrayList<EntranceHandler>)mOriginalValues) {
        	if(value.getSearchKey().startsWith(prefix)||value.getName().startsWith(prefix)){
        		newValues.add(value);
        	}
        }
        filterResults.count = newValues.size();
        filterResults.values = newValues;
        return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		adapter.contactList = (ArrayList) results.values;
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			// An empty result invalidates the adapter instead of only notifying a change.
			adapter.notifyDataSetInvalidated();
		}
	}

}
