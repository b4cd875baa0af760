/*
 * Reacts to each edit in the search field. It shows the group header only while the filter is
 * empty, shows the search icon only when both the filter and the selection are empty, and passes
 * the text to the adapter's filter.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

class SearchTextWatcher implements TextWatcher {
	
	final ContactListFragment fragment;
    private final View headerView;

    SearchTextWatcher(ContactListFragment fragment, View headerView) {
		this.fragment = fragment;
        this.headerView = headerView;
    }
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String filter = fragment.searchEdit.getText().toString();
		//隐藏和显示list的head
		if(fragment.mode != 4){
			// The header-count checks keep the header from being added or removed twice on
			// consecutive edits; mode 4 leaves the header alone.
			if(StringUtils.isEmpty(filter) && fragment.listView.getHeaderViewsCount() == 0){
				fragment.listView.addHeaderView(headerView);
			}else if(!StringUtils.isEmpty(filter) && fragment.listView.getHeaderViewsCount() > 0){
				fragment.listView.removeHeaderView(headerView);
			}
		}
		//搜索图标的显示隐藏
		if(StringUtils.isEmpty(filter) && fragment.selected.size() <= 0){
			if(fragment.searchIcon.getVisibility() == View.GONE){
				fragment.searchIcon.setVisibility(View.VISIBLE);
			}
		}else if(fragment.searchIcon.getVisibility() == View.VISIBLE){
			fragment.searchIcon.setVisibility(View.GONE);
		}
		// fragment.adapter is read on every call, so an adapter swapped in by reloadContacts is
		// the one that gets filtered.
		fragment.adapter.getFilter().filter(s);		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }
	
	@Override
	public void afterTextChanged(Editable s) { }
	
}
