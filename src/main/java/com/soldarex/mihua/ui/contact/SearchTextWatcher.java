/*
 * Filters the contact list as the search text changes, and keeps the list header visible only
 * while the field is empty.
 */
package com.soldarex.mihua.ui.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

class SearchTextWatcher implements TextWatcher
{

	final ContactListFragment fragment;
	private final View headerView;

	SearchTextWatcher(ContactListFragment fragment, View headerView)
	{
		this.fragment = fragment;
		this.headerView = headerView;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
		String s = fragment.searchEdit.getText().toString();
		// The header count checks stop the header from being added twice or removed when it is
		// already absent.
		if (StringUtils.isEmpty(s) && fragment.contactList.getHeaderViewsCount() == 0)
		{
			fragment.contactList.addHeaderView(headerView);
		}
		else if (!StringUtils.isEmpty(s) && fragment.contactList.getHeaderViewsCount() > 0)
		{
			fragment.contactList.removeHeaderView(headerView);
		}
		// The adapter's filter runs on every change, including when the text becomes empty.
		fragment.adapter.getFilter().filter(charsequence);
	}
}
